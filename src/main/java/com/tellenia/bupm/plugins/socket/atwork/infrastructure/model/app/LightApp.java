/*
 * Describes an app opened through an access endpoint. It carries a display mode, a free-text show
 * mode and a session type preset to SessionType.LightApp. DisplayMode maps integer code 1 to
 * FULL_SCREEN and 0 to DEFAULT.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.app;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.SessionType;

public class LightApp  extends  App{
    public  String accessEndpoint;
    public DisplayMode displayMode;
    public String showMode;
    public SessionType type = SessionType.LightApp;


    public static enum DisplayMode {
        FULL_SCREEN {
            @Override
            public int intValue() {
                return 1;
            }
        },
        DEFAULT {
            @Override
            public int intValue() {
                return 0;
            }
        };

        /**
         * Any code other than 1 gives DEFAULT, for example -1 or 2.
         */
        public static DisplayMode fromIntValue(int type) {
            if (type == 0) {
                return DEFAULT;
            } else if (type == 1) {
                return FULL_SCREEN;
            } else {
                return DEFAULT;
            }
        }

        /**
         * Matches "FULL_SCREEN" ignoring case, so "full_screen" also works. Null or any other text
         * gives DEFAULT.
         */
        public static DisplayMode fromStringValue(String value) {
            if ("FULL_SCREEN".equalsIgnoreCase(value)) {
                return FULL_SCREEN;
            } else {
                return DEFAULT;
            }
        }

        public abstract int intValue();
    }
}
