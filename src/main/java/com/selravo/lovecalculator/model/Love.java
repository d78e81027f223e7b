package com.selravo.lovecalculator.model;

import com.selravo.lovecalculator.R;
import com.selravo.lovecalculator.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Numerology reductions and a letter-count score for two names; everything is static and the maps
 * are filled once at class load.
 */
public class Love {
    /**
     * Maps an uppercase letter to 1..9, filled from PYTHAGOREAN_CHART by the static block below.
     */
    public final static HashMap<Character, Integer> PYTHAGHOREAN_MAP = new HashMap<Character, Integer>();
    // Positions in Array = Number Values (Index 0 = 1, Index 1 = 2, ...)
    private static final String[] PYTHAGOREAN_CHART = new String[] {"AJS", "BKT", "CLU", "DMV", "ENW", "FOX", "GPY", "HQZ", "IR"};

    /**
     * Maps an uppercase letter to 1..8; no letter maps to 9, though a reduced total can still
     * reach 9.
     */
    public final static HashMap<Character, Integer> CHALDEAN_MAP = new HashMap<Character, Integer>();
    // Positions in Array = Number Values (Index 0 = 1, Index 1 = 2, ...) but the value 9 is not used !
    private static final String[] CHALDEAN_CHART = new String[] {"AIJQY", "BKR", "CGLS", "DMT", "EHNX", "UVW", "OZ", "FP"};

    /**
     * String resource ids indexed [value1 - 1][value2 - 1] for reduced values 1..9.
     */
    public final static int[][] NUMEROLOGY_COMPATIBILITY_CHART = new int[][] {
            {R.string.txt_0_0, R.string.txt_0_1, R.string.txt_0_2, R.string.txt_0_3, R.string.txt_0_4, R.string.txt_0_5, R.string.txt_0_6, R.string.txt_0_7, R.string.txt_0_8},
            {R.string.txt_1_0, R.string.txt_1_1, R.string.txt_1_2, R.string.txt_1_3, R.string.txt_1_4, R.string.txt_1_5, R.string.txt_1_6, R.string.txt_1_7, R.string.txt_1_8},
            {R.string.txt_2_0, R.string.txt_2_1, R.string.txt_2_2, R.string.txt_2_3, R.string.txt_2_4, R.string.txt_2_5, R.string.txt_2_6, R.string.txt_2_7, R.string.txt_2_8},
            {R.string.txt_3_0, R.string.txt_3_1, R.string.txt_3_2, R.string.txt_3_3, R.string.txt_3_4, R.string.txt_3_5, R.string.txt_3_6, R.string.txt_3_7, R.string.txt_3_8},
            {R.string.txt_4_0, R.string.txt_4_1, R.string.txt_4_2, R.string.txt_4_3, R.string.txt_4_4, R.string.txt_4_5, R.string.txt_4_6, R.string.txt_4_7, R.string.txt_4_8},
            {R.string.txt_5_0, R.string.txt_5_1, R.string.txt_5_2, R.string.txt_5_3, R.string.txt_5_4, R.string.txt_5_5, R.string.txt_5_6, R.string.txt_5_7, R.string.txt_5_8},
            {R.string.txt_6_0, R.string.txt_6_1, R.string.txt_6_2, R.string.txt_6_3, R.string.txt_6_4, R.string.txt_6_5, R.string.txt_6_6, R.string.txt_6_7, R.string.txt_6_8},
            {R.string.txt_7_0, R.string.txt_7_1, R.string.txt_7_2, R.string.txt_7_3, R.string.txt_7_4, R.string.txt_7_5, R.string.txt_7_6, R.string.txt_7_7, R.string.txt_7_8},
            {R.string.txt_8_0, R.string.txt_8_1, R.string.txt_8_2, R.string.txt_8_3, R.string.txt_8_4, R.string.txt_8_5, R.string.txt_8_6, R.string.txt_8_7, R.string.txt_8_8}
    };

    /**
     * Eight digits with no separators, e.g. 12 April 1984 -> "12041984", which reduce(Date) parses
     * as an int.
     */
    public final static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("ddMMyyyy");

    public static final String LOVES = "Loves";

    static {
        // Static initializers run in textual order, so the chart arrays are already set here;
        // moving this block above them would pass null.
        populate(PYTHAGHOREAN_MAP, PYTHAGOREAN_CHART);
        populate(CHALDEAN_MAP, CHALDEAN_CHART);
    }

    /**
     * Index i gives value i + 1, e.g. "BKT" at index 1 maps B, K and T to 2. A letter listed twice
     * keeps the later value.
     */
    public static void populate(HashMap<Character, Integer> map, String[] chart) {
        for(int i=0; i < chart.length; i++) { // no null check here
            char[] raw = chart[i].toCharArray();
            for(char c : raw) {
                map.put(c, i + 1); // Index Array -> Decimal Value
            }
        }
    }

    /**
     * Reduce a first name, last name to a Numerology number
     * @param str name to reduce
     * @param method PYTHAGHOREAN_MAP or CHALDEAN_MAP
     * @return numerology number for a string
     */
    public static int reduce(String str, HashMap<Character, Integer> method) {
        // -1 marks null or empty input; callers treat anything below 1 as unusable.
        int value = -1;
        if (str == null || "".equals(str) || method == null) {
            return value;
        }

        value = 0;
        // Maps hold uppercase keys only; characters without an entry, such as digits or
        // punctuation, add nothing.
        String data = str.toUpperCase().replaceAll("\\s+", "");
        for(char c : data.toCharArray()) {
            Integer letterValue = method.get(Character.valueOf(c));
            if (letterValue != null) {
                value += letterValue.intValue();
            }
        }

        Integer[] digits;
        // Repeated digit sum down to 0..9, e.g. "JILL" (Pythagorean) = 1+9+3+3 = 16 -> 7. A name
        // with no mapped letters yields 0.
        while (value >= 10) {
            digits = getDigits(value);
            value = sum(digits);
        }

        return value;
    }

    /**
     * Reduce a date of birth to a Numerology number
     * @param date date of birth to reduce
     * @param method PYTHAGHOREAN_MAP or CHALDEAN_MAP
     * @return numerology number for a date of birth
     */
    public static int reduce(Date date, HashMap<Character, Integer> method) {
        int value = -1;
        if (date == null || method == null) {
            return value;
        }

        String strDate = DATE_FORMATTER.format(date);
        if (strDate == null || "".equals(strDate)) {
            return value;
        }

        try {
            // "12041984" -> 1+2+0+4+1+9+8+4 = 29 -> 11 -> 2. A leading zero lost by
            // Integer.valueOf, as in "01011990", does not change the sum.
            Integer[] digits = getDigits(Integer.valueOf(strDate)); // 12041984
            if (digits != null) {
                value = sum(digits);
                while (value >= 10) {
                    value = sum(getDigits(value));
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or summing reports -1, the same as null input.
            value = -1;
        }

        return value;
    }

    public static int sum(Integer[] digits) {
        int acc = 0;
        // A null or empty array sums to 0.
        if (digits == null || digits.length <= 0) {
            return acc;
        }

        for (Integer digit : digits) {
            acc += digit.intValue();
        }

        return acc;
    }

    /**
     * Digits most significant first, e.g. 1984 -> [1, 9, 8, 4], and 0 -> [0]. Callers pass
     * non-negative values.
     */
    public static Integer[] getDigits(int num) {
        List<Integer> digits = new ArrayList<Integer>();
        collectDigits(num, digits);
        return digits.toArray(new Integer[0]);
    }

    private static void collectDigits(int num, List<Integer> digits) {
        // Recursing before the add puts the leading digit first.
        if(num / 10 > 0)
            collectDigits(num / 10, digits);
        digits.add(num % 10);
    }

    /**
     * Compute the compatibility between a first name & last name (without middle name ?)
     * @param name1 first name
     * @param name2 last name
     * @param method PYTHAGHOREAN_MAP or CHALDEAN_MAP
     * @return the compatibility between first name & last name (without middle name ?)
     */
    public static Integer nameCompatibility(String name1, String name2, HashMap<Character, Integer> method) {
        Integer compatibility = null; // a random entry is used if no value can be computed
        if (name1 != null && !"".equals(name1) && name2 != null && !"".equals(name2)) {
            int value1 = reduce(name1, method);
            int value2 = reduce(name2, method);
            // Only reduced values 1..9 index the chart; 0 (nothing mapped) and -1 fall through to
            // the random pick.
            if (value1 <= NUMEROLOGY_COMPATIBILITY_CHART.length && value2 <= NUMEROLOGY_COMPATIBILITY_CHART.length && value1 > 0 && value2 > 0) {
                compatibility = NUMEROLOGY_COMPATIBILITY_CHART[value1 - 1][value2 - 1];
            }
        }

        // Because of this random fallback, unusable input may give a different entry on every
        // call.
        if (compatibility == null) {
            compatibility = NUMEROLOGY_COMPATIBILITY_CHART[Util.randomBetween(0, NUMEROLOGY_COMPATIBILITY_CHART.length - 1)][Util.randomBetween(0, NUMEROLOGY_COMPATIBILITY_CHART.length - 1)];
        }

        return compatibility;
    }

    /**
     * Compute the compatibility between birth dates
     * @param date1 first date
     * @param date2 second date
     * @param method PYTHAGHOREAN_MAP or CHALDEAN_MAP
     * @return the compatibility between first date & second date
     */
    public static Integer birthCompatibility(Date date1, Date date2, HashMap<Character, Integer> method) {
        Integer compatibility = null; // a random entry is used if no value can be computed
        if (date1 != null && date2 != null) {
            int value1 = reduce(date1, method);
            int value2 = reduce(date2, method);
            // Same 1..9 bound as in nameCompatibility.
            if (value1 <= NUMEROLOGY_COMPATIBILITY_CHART.length && value2 <= NUMEROLOGY_COMPATIBILITY_CHART.length && value1 > 0 && value2 > 0) {
                compatibility = NUMEROLOGY_COMPATIBILITY_CHART[value1 - 1][value2 - 1];
            }
        }

        if (compatibility == null) {
            compatibility = NUMEROLOGY_COMPATIBILITY_CHART[Util.randomBetween(0, NUMEROLOGY_COMPATIBILITY_CHART.length - 1)][Util.randomBetween(0, NUMEROLOGY_COMPATIBILITY_CHART.length - 1)];
        }

        return compatibility;
    }

    /**
     * Compute the percentage of couple compatibility based on the "Love" algorithm
     * @param name1 firstName + last name
     * @param name2 firstName + last name
     * @param word word to compute, e.g. "Loves"
     */
    public static int percentageCompatibility(String name1, String name2, String word) {
        // Returns 0 when any argument is null or empty. Example from main: LOVES against
        // MARCUSJAMES and JASMINEALLAN counts L=2, O=0, V=0, E=2, S=3, and addAdjacents turns
        // [2,0,0,2,3] into 49.
        int value = 0;
        if (name1 == null || "".equals(name1) || name2 == null || "".equals(name2) || word == null || "".equals(word)) {
            return value;
        }

        String normName1 = normalize(name1); // MARCUS JAMES -> MARCUSJAMES
        String normName2 = normalize(name2); // JASMINE ALLAN -> JASMINEALLAN
        String normWord = normalize(word); // "Loves" -> "LOVES"

        // One count per word character, so the word's length fixes the starting array length.
        int[] countTab = new int[normWord.length()];
        for (int i = 0; i < normWord.length(); i++) {
            char c = normWord.charAt(i);
            int occ1 = occurrences(normName1, c);
            int occ2 = occurrences(normName2, c);
            countTab[i] = occ1 + occ2;
        }

        value = addAdjacents(countTab);

        return value;
    }

    /**
     * Add all adjacents numbers in an array repeatedly until two digits are left
     */
    public static int addAdjacents(int[] digits) {
        // Null or empty input gives 0; a single element is returned unchanged.
        int value = 0;
        if (digits == null) {
            return value;
        } else if (digits.length == 1) {
            value =  digits[0];
            return value;
        } else if (digits.length <= 1) {
            return value;
        }

        ArrayList<Integer> acc = new ArrayList<Integer>();
        ArrayList<Integer> reduced = new ArrayList<Integer>();
        HashSet<List<Integer>> seen = new HashSet<List<Integer>>();
        int maxLength = 2 * digits.length;
        boolean endless = false;
        // Each pass sums neighbours: [2,0,0,2,3] -> [2,0,2,5] -> [2,2,7] -> [4,9].
        while (digits.length > 2) {
            acc.clear();
            reduced.clear();
            for (int i = 0; i < digits.length - 1; i++) {
                int sum = (digits[i] + digits[i + 1]);
                // A sum of 10 or more contributes two digits, e.g. 5+7 adds 1 and 2, so a pass
                // shortens the array only when no sum reaches 10.
                if (sum >= 10) {
                    for (Integer digit : getDigits(sum)) {
                        acc.add(digit);
                    }
                } else { // < 10
                    acc.add(Integer.valueOf(sum));
                }
                while (sum >= 10) {
                    sum = sum(getDigits(sum));
                }
                reduced.add(Integer.valueOf(sum));
            }

            // Splitting can cycle, e.g. [9,9,9] -> [1,8,1,8] -> [9,9,9], or grow without end. Once a
            // pass gives back an earlier array or more than doubles the input's length, each pass
            // keeps one digit per sum instead (5+7 adds 3), which shortens the array by one.
            endless = endless || seen.contains(acc) || acc.size() > maxLength;
            ArrayList<Integer> next = endless ? reduced : acc;
            seen.add(new ArrayList<Integer>(next));
            digits = dewrap(next.toArray(new Integer[next.size()]));
        } // Last steps

        // The last two values are joined as text, e.g. [4,9] -> 49 and [0,7] -> 7. An input of
        // exactly two counts skips the loop, so [12,3] gives 123.
        value = Integer.valueOf(String.valueOf(digits[0]) + digits[1]);

        return value;
    }

    /**
     * Exact, case-sensitive match; callers normalize both sides first.
     */
    public static int occurrences(String str, char c) {
        int occ = 0;
        if (str == null || "".equals(str)) {
            return occ;
        }

        for(char car : str.toCharArray()) {
            if (car == c) {
                occ++;
            }
        }

        return occ;
    }

    /**
     * Unboxes each element; a null element throws.
     */
    public static int[] dewrap(Integer[] tab) {
        int[] newTab = new int[tab.length];
        for (int i = 0; i < tab.length ; i++) {
            newTab[i] = tab[i];
        }
        return newTab;
    }

    /**
     * Uppercases and drops all whitespace; null is returned as null.
     */
    public static String normalize(String str) {
        String val = str;
        if (str != null) {
            val = str.toUpperCase().replaceAll("\\s+", "");
        }
        return val;
    }

    /**
     * Simple manual test
     */
    public static void main(String[] args) {
        // Prints string resource ids, not text: JACK and JILL both reduce to 7, giving
        // chart[6][6].
        System.out.println(nameCompatibility("Jack", "Jill", PYTHAGHOREAN_MAP));
        try { //                                               12 04 1984                 24 11 1980
            Date d1 = DATE_FORMATTER.parse("12041984");
            Date d2 = DATE_FORMATTER.parse("24111980");
            // 12041984 reduces to 2 and 24111980 to 8 (26 -> 8), giving chart[1][7].
            System.out.println(birthCompatibility(d1, d2, PYTHAGHOREAN_MAP));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        System.out.println(percentageCompatibility("MARCUS JAMES", "JASMINE ALLAN", LOVES));
    }
}
