// Stand-in for the Stripe Android SDK, which these machines lack: only the members the app calls.
package com.stripe.android;

import android.content.Context;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.Locale;

/** Tokenises at once, with no network: the token names the card's brand, last four digits and expiry (tok_visa_4242_12_2030). */
public class Stripe {
    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(Card card, TokenCallback callback) {
        int year = card.getExpYear() < 100 ? 2000 + card.getExpYear() : card.getExpYear();
        Card tokenised = new Card(card.getNumber(), card.getExpMonth(), year, card.getCVC());
        String brand = tokenised.getBrand().toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        callback.onSuccess(new Token("tok_" + brand + "_" + tokenised.getLast4() + "_" + tokenised.getExpMonth() + "_" + year, tokenised));
    }
}
