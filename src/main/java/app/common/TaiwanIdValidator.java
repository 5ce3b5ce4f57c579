/*
 * Checks an ID string. The starred form passes on format alone, while the plain form must match
 * its pattern and pass a weighted checksum; otherwise validate throws.
 */
package app.common;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class TaiwanIdValidator {
    /**
     * Maps the first character to a two-digit value. Digits 1 to 9 map to 44 down to 36, and 0 is
     * absent, so a leading 0 fails.
     */
    public final HashMap<String, Integer> letterValues;
    public final Pattern nationalIdPattern;
    public final Pattern starIdPattern;

    public TaiwanIdValidator() {
        // The plain form is one uppercase letter or digit, then 1 or 2, then eight digits, so
        // lowercase letters fail here.
        nationalIdPattern = Pattern.compile("^[A-Z0-9][12][0-9]{8}$");
        // The starred form is an asterisk, then 1 or 2, then eight uppercase letters or digits,
        // and it is accepted without a checksum.
        starIdPattern = Pattern.compile("^\\*[12][A-Z0-9]{8}$");
        letterValues = new HashMap<>();
        letterValues.clear();
        letterValues.put("A", 10);
        letterValues.put("B", 11);
        letterValues.put("C", 12);
        letterValues.put("D", 13);
        letterValues.put("E", 14);
        letterValues.put("F", 15);
        letterValues.put("G", 16);
        letterValues.put("H", 17);
        letterValues.put("I", 34);
        letterValues.put("J", 18);
        letterValues.put("K", 19);
        letterValues.put("L", 20);
        letterValues.put("M", 21);
        letterValues.put("N", 22);
        letterValues.put("O", 35);
        letterValues.put("P", 23);
        letterValues.put("Q", 24);
        letterValues.put("R", 25);
        letterValues.put("S", 26);
        letterValues.put("T", 27);
        letterValues.put("U", 28);
        letterValues.put("V", 29);
        letterValues.put("W", 32);
        letterValues.put("X", 30);
        letterValues.put("Y", 31);
        letterValues.put("Z", 33);
        letterValues.put("9", 36);
        letterValues.put("8", 37);
        letterValues.put("7", 38);
        letterValues.put("6", 39);
        letterValues.put("5", 40);
        letterValues.put("4", 41);
        letterValues.put("3", 42);
        letterValues.put("2", 43);
        letterValues.put("1", 44);
    }

    //驗證統號，格式有誤時拋出Exception
    public final void validate(String param) throws Exception {
        int letterValue;
        String nationalID;
        int[] digits;
        if(starIdPattern.matcher(param).find()) {
            return;
        }

        if(!nationalIdPattern.matcher(param).find()) {
            throw new Exception("統號格式有誤:" + param);
        }

        digits = new int[10];
        nationalID = param.toUpperCase();
        if(letterValues.get(nationalID.substring(0, 1)) != null) {
            letterValue = (letterValues.get(nationalID.substring(0, 1))).intValue();
        } else {
            throw new Exception("統號格式有誤:" + param);
        }

        // The letter value contributes its tens digit plus nine times its units digit. Digits 1 to
        // 8 are weighted 8 down to 1, the check digit is added, and the sum must be a multiple of
        // 10. For A123456789, A is 10 and gives 1; the weighted digits give 8+14+18+20+20+18+14+8
        // = 120; adding 9 makes 130, which passes.
        int total = letterValue / 10 + (letterValue % 10) * 9;
        for(int pos = 1; pos <= 8; ++pos) {
            digits[pos] = nationalID.charAt(pos) - 48;
            total += digits[pos] * (9 - pos);
        }

        int checkDigit = nationalID.charAt(9) - 48;
        total += checkDigit;
        if(total % 10 != 0) {
            throw new Exception("統號格式有誤:" + param);
        }
    }
}
