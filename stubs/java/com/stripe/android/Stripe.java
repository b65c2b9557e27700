// Stand-in for the stripe-android client class com.stripe.android.Stripe, the one class that calls Stripe's server.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stripe's card-tokenising server is not rebuilt: a card gets a token made from its brand, its last
 * four digits and a fresh number, handed to the callback on the main thread. Charging is the API
 * server's billing.
 */
public class Stripe {
    private static final AtomicInteger issued = new AtomicInteger();

    public Stripe(Context context, String publishableKey) {
    }

    public void createToken(final Card card, final TokenCallback callback) {
        final String id = "tok_" + issued.incrementAndGet() + "_" + card.getBrand().toLowerCase().replace(' ', '_') + "_" + card.getLast4();
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new Token(id, false, new Date(), false, card)));
    }
}
