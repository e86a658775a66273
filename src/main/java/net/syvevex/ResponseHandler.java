package net.syvevex;

import app.net.ProfileRequest;
import app.net.ResultFuture;

import B0.b_2;

public final class ResponseHandler implements b_2 {

    public final int mode;
    public final ResultFuture next;

    public ResponseHandler(ResultFuture next, int mode) {
        this.mode = mode;
        this.next = next;
    }

    @Override
    public final void j(ProfileRequest body, ResultFuture response) {
        switch (this.mode) {
            case 0: {
                response.c(this.next);
                break;
            }
            default: {
                response.c(this.next);
            }
        }
    }
}
