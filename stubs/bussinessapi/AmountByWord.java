/*
 * Stand-in for the outside library "bussinessapi" (class AmountByWord), which no package
 * registry serves. It spells an amount out in words for the receipts by handing on to the
 * platform's ICU spell-out rules (android.icu.text.RuleBasedNumberFormat) for Indian English,
 * so 250 gives "two hundred fifty" and 123456 "one lakh twenty-three thousand four hundred
 * fifty-six". Compiled with the app's sources.
 */
package bussinessapi;

import android.icu.text.RuleBasedNumberFormat;

import java.util.Locale;

/**
 * Amount in words. The receipts set language and currency to "en" and wrap the words
 * themselves as "(Rs ... only)".
 */
public class AmountByWord {

    private String language = "en";

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Taken as the library takes it; the words carry no currency name, since the receipt writes
     * "Rs" itself.
     */
    public void setCurrency(String currency) {
    }

    public String getAmountByWord(long amount) {
        RuleBasedNumberFormat format = new RuleBasedNumberFormat(new Locale(language, "IN"),
                RuleBasedNumberFormat.SPELLOUT);
        return format.format(amount);
    }
}
