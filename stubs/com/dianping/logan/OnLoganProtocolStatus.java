// Stand-in for Meituan-Dianping's Logan log writer (native code, not served): the called members only.
package com.dianping.logan;

public interface OnLoganProtocolStatus {
    void loganProtocolStatus(String cmd, int code);
}
