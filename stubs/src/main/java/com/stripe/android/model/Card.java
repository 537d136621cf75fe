// Stand-in for the Stripe Android SDK, which these machines lack: only the members the app calls.
package com.stripe.android.model;

/** A card as entered; the brand comes from the number's first digits. */
public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public String getNumber() {
        return number;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getCVC() {
        return cvc;
    }

    public String getLast4() {
        return number.length() < 4 ? number : number.substring(number.length() - 4);
    }

    public String getBrand() {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("5[1-5].*")) return "MasterCard";
        if (number.matches("3[47].*")) return "American Express";
        if (number.startsWith("6")) return "Discover";
        return "Unknown";
    }
}
