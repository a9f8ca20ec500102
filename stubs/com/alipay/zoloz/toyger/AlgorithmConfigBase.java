// Stand-in for the Zoloz Toyger face SDK (Alipay, not served): the called members only.
package com.alipay.zoloz.toyger;

/** The base of the algorithms' settings. */
public abstract class AlgorithmConfigBase {
}
