/*
 * Extends Callback with begin, process and end overloads that take a Param.
 */
package xyz.melsatia;

public interface ParamCallback<Param> extends Callback {

    void begin(Param param);

    void process(Param param);

    void end(Param param);

}
