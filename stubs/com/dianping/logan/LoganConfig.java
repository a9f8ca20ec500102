// Stand-in for Meituan-Dianping's Logan log writer (native code, not served): the called members only.
package com.dianping.logan;

public final class LoganConfig {
    final String cachePath;
    final String path;
    final long maxFileMb;

    private LoganConfig(Builder builder) {
        cachePath = builder.cachePath;
        path = builder.path;
        maxFileMb = builder.maxFileMb;
    }

    public static final class Builder {
        private String cachePath;
        private String path;
        private long maxFileMb = 10;

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /** The largest a day's log file may grow, in MB; lines past it are dropped. */
        public Builder setMaxFile(long maxFileMb) {
            this.maxFileMb = maxFileMb;
            return this;
        }

        /** The real writer encrypts with this key; this stand-in writes plain text. */
        public Builder setEncryptKey16(byte[] key) {
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            return this;
        }

        public LoganConfig build() {
            return new LoganConfig(this);
        }
    }
}
