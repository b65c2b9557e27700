// Stand-in for the PayCards recognizer class cards.pay.paycardsrecognizer.sdk.Card (not served).
package cards.pay.paycardsrecognizer.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/** A scanned card: number, holder name and expiry date ("MM/YY"); any may be null. */
public class Card implements Parcelable {
    private final String cardNumber;
    private final String cardHolderName;
    private final String expirationDate;

    public Card(String cardNumber, String cardHolderName, String expirationDate) {
        this.cardNumber = cardNumber;
        this.cardHolderName = cardHolderName;
        this.expirationDate = expirationDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /** The number with all but the last four digits shown as '*'. */
    public String getCardNumberRedacted() {
        if (cardNumber == null) {
            return null;
        }
        StringBuilder redacted = new StringBuilder(cardNumber);
        int digits = 0;
        for (int i = redacted.length() - 1; i >= 0; i--) {
            if (Character.isDigit(redacted.charAt(i)) && ++digits > 4) {
                redacted.setCharAt(i, '*');
            }
        }
        return redacted.toString();
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(cardHolderName);
        dest.writeString(expirationDate);
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
