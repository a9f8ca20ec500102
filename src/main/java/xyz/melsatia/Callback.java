/*
 * Declares two no-argument hooks, begin and end, that implementors must provide.
 */
package xyz.melsatia;

public interface Callback {

    void begin();

    void end();

}
