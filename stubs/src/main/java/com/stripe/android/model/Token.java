// Stand-in for the Stripe Android SDK, which these machines lack: only the members the app calls.
package com.stripe.android.model;

public class Token {
    private final String id;
    private final Card card;

    public Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }
}
