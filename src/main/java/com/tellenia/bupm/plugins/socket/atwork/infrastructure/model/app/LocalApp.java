package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.app;

import com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.SessionType;

public class LocalApp extends App {
    /**
     * Fixed endpoint prefix for the built-in mail entry.
     */
    public static final String EMAIL_PREFIX = "local://email";

    public String accessEndpoint;
    /**
     * Hides any inherited field named type; access through a LocalApp reference to get Local.
     */
    public SessionType type = SessionType.Local;
}
