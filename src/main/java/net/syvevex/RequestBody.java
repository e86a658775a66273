package net.syvevex;

import G0.a_2;

import app.net.InstallRequest;

/**
 * A request body written into a sink; isRepeatable tells whether it can be written more than once.
 */
public interface RequestBody {

    public void writeTo(InstallRequest request, a_2 sink);

    public boolean isRepeatable();
}
