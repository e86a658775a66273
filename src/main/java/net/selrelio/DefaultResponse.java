package net.selrelio;

import app.net.InstallRequest;

/**
 * Adds no behaviour to InstallRequest and uses its no-argument constructor.
 */
public final class DefaultResponse extends InstallRequest {

    public DefaultResponse() {
        super();
    }

}
