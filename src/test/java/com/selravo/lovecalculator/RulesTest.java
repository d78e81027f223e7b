/*
 * Calls the static rules behind the pages directly, without an activity. Love reduces names or
 * dates to digits and looks them up in the chart, or counts letters and folds the counts into a
 * percentage. Util picks a text by that percentage, and UtilAds keeps the interstitial counter and
 * threshold in shared preferences. Robolectric's runner is still needed for the R ids and for the
 * application context UtilAds writes to. Love.main is run as a whole, and its printed lines are
 * checked against the same values the other tests expect.
 */
package com.selravo.lovecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selravo.lovecalculator.model.Love;
import com.selravo.lovecalculator.utils.Util;
import com.selravo.lovecalculator.utils.UtilAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Date;

/**
 * Love's own example and the rules the pages rest on: Love's numerology, Util's text pick and
 * UtilAds' counter.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Parsed with the app's own formatter, day then month then year as the parameter name shows; a
     * malformed string throws and fails the test.
     */
    private static Date date(String ddMMyyyy) throws Exception {
        return Love.DATE_FORMATTER.parse(ddMMyyyy);
    }

    /**
     * True when the id appears in any row of the chart; used where the result is a random entry,
     * so only membership can be checked.
     */
    private static boolean inChart(int txtId) {
        for (int[] row : Love.NUMEROLOGY_COMPATIBILITY_CHART) {
            if (Arrays.stream(row).anyMatch(id -> id == txtId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainPrintsTheTwoChartEntriesAndThePercentage() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so every println reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            Love.main(new String[0]);
        } finally {
            // Restored in finally, so a main that throws does not leave later tests writing into
            // the buffer.
            System.setOut(out);
        }
        // main prints two resource ids as numbers and then the percentage, one per line; \R
        // accepts any line break.
        assertEquals(Arrays.asList(String.valueOf(R.string.txt_6_6), String.valueOf(R.string.txt_1_7), "49"),
                Arrays.asList(printed.toString().trim().split("\\R")));
    }

    @Test
    public void reduceSumsLettersOrDigitsDownToOneDigit() throws Exception {
        // Letters add their value in the map and the sum is reduced to one digit: J, I, L, L give
        // 1+9+3+3 = 16, then 1+6 = 7. Case and spaces do not matter, and in a name only letters
        // count, so "A-1" is just A and "123" has nothing to sum.
        assertEquals(7, Love.reduce("Jill", Love.PYTHAGHOREAN_MAP));
        assertEquals(7, Love.reduce("j a c k", Love.PYTHAGHOREAN_MAP));
        assertEquals(1, Love.reduce("A-1", Love.PYTHAGHOREAN_MAP));
        assertEquals(0, Love.reduce("123", Love.PYTHAGHOREAN_MAP));
        // -1 marks empty input, here an empty name and below a null date.
        assertEquals(-1, Love.reduce("", Love.PYTHAGHOREAN_MAP));
        assertEquals(1, Love.reduce("Q", Love.CHALDEAN_MAP));
        // A date sums the digits of its day, month and year: 1+2+0+4+1+9+8+4 = 29, then 2+9 = 11,
        // then 1+1 = 2.
        assertEquals(2, Love.reduce(date("12041984"), Love.PYTHAGHOREAN_MAP));
        assertEquals(8, Love.reduce(date("24111980"), Love.PYTHAGHOREAN_MAP));
        assertEquals(-1, Love.reduce((Date) null, Love.PYTHAGHOREAN_MAP));
    }

    @Test
    public void addAdjacentsSumsNeighboursUntilTwoDigitsAreLeft() {
        // Adjacent digits are summed and the sums written out as digits, until at most two remain:
        // 2,0,0,2,3 gives 2,0,2,5, then 2,2,7, then 4,9, read as 49.
        assertEquals(49, Love.addAdjacents(new int[]{2, 0, 0, 2, 3}));
        // 5+7 = 12 and 7+1 = 8 give the digits 1,2,8; then 3 and 10 give 3,1,0; then 4,1, so 41.
        assertEquals(41, Love.addAdjacents(new int[]{5, 7, 1}));
        // A leading zero falls away: 0,7 reads as 7.
        assertEquals(7, Love.addAdjacents(new int[]{0, 7}));
        assertEquals(7, Love.addAdjacents(new int[]{7}));
        // No digits, whether the array is empty or null, give 0.
        assertEquals(0, Love.addAdjacents(new int[0]));
        assertEquals(0, Love.addAdjacents(null));
    }

    @Test
    public void percentageCompatibilityIgnoresCaseAndSpaces() throws Exception {
        // The counts are how often each letter of "loves" occurs in both names together: L 2, O 0,
        // V 0, E 2, S 3, which addAdjacents folds into 49.
        assertEquals(49, Love.percentageCompatibility("MARCUS JAMES", "JASMINE ALLAN", Love.LOVES));
        // Counts [2,3,2,1,1] once cycled between [9,9,9] and [1,8,1,8] forever, and [2,2,2,3,2]
        // grew without end: a daemon thread lets a hang fail the test instead of stopping the run.
        int[] result = {-1, -1};
        Thread thread = new Thread(() -> {
            result[0] = Love.percentageCompatibility("Violet", "Osvaldo", Love.LOVES);
            result[1] = Love.percentageCompatibility("Oliver Voss", "Elena", Love.LOVES);
        });
        thread.setDaemon(true);
        thread.start();
        // Waits ten seconds at most; a thread still running leaves -1 in place, and the assertions
        // below fail.
        thread.join(10000);
        assertEquals(94, result[0]);
        assertEquals(77, result[1]);
        // Lower-case letters and a doubled space give the same 49.
        assertEquals(49, Love.percentageCompatibility("marcus  james", "Jasmine Allan", "loves"));
        // An empty name gives 0.
        assertEquals(0, Love.percentageCompatibility("", "Jill", Love.LOVES));
    }

    @Test
    public void chartLookupFallsBackToARandomEntry() throws Exception {
        // The lookups return resource ids boxed as Integer; Jack and Jill both reduce to 7, and
        // the dates to 2 and 8.
        assertEquals(R.string.txt_6_6, (int) Love.nameCompatibility("Jack", "Jill", Love.PYTHAGHOREAN_MAP));
        assertEquals(R.string.txt_1_7,
                (int) Love.birthCompatibility(date("12041984"), date("24111980"), Love.PYTHAGHOREAN_MAP));
        // A name with no letters, a null name and a null date each give an entry of the chart at
        // random, so only membership is checked.
        assertTrue(inChart(Love.nameCompatibility("123", "Jill", Love.PYTHAGHOREAN_MAP)));
        assertTrue(inChart(Love.nameCompatibility("Jack", null, Love.PYTHAGHOREAN_MAP)));
        assertTrue(inChart(Love.birthCompatibility(null, date("24111980"), Love.PYTHAGHOREAN_MAP)));
    }

    @Test
    public void loveTxtIsPickedByTensWithTheTopTenPercentSharingTheLast() {
        // The index is the percentage divided by ten, whole part only, kept within the array: 9.9
        // gives 0, 89 gives 8, 100 gives 10 and is held at the last index 8, and -5 gives 0.
        String[] txts = {"0", "1", "2", "3", "4", "5", "6", "7", "8"};
        assertEquals("0", Util.loveTxtFromPercentage(txts, 0));
        assertEquals("0", Util.loveTxtFromPercentage(txts, 9.9f));
        assertEquals("1", Util.loveTxtFromPercentage(txts, 10));
        assertEquals("8", Util.loveTxtFromPercentage(txts, 89));
        assertEquals("8", Util.loveTxtFromPercentage(txts, 100));
        assertEquals("0", Util.loveTxtFromPercentage(txts, -5));
    }

    @Test
    public void adCounterMustPassItsThresholdAndRenewResetsBoth() {
        Context context = RuntimeEnvironment.getApplication();
        // On fresh preferences the first increment returns 0.
        assertEquals(0, UtilAds.incCounter(context));
        UtilAds.saveInPreferences(context, UtilAds.AD_THRESOLD_KEY, 5);
        // A threshold already saved is kept by init, as the next assertion shows.
        UtilAds.init(context);
        assertEquals(5, UtilAds.adCounterThresold(context));
        UtilAds.saveInPreferences(context, UtilAds.AD_COUNTER_KEY, 5);
        // A counter equal to the threshold is not enough; it must pass it, as 6 does after one
        // more increment.
        assertFalse(UtilAds.mustBeDisplayed(context));
        UtilAds.incCounter(context);
        assertTrue(UtilAds.mustBeDisplayed(context));

        // renew puts the counter back to 0 and draws a new threshold between the MIN and MAX
        // constants.
        UtilAds.renew(context);
        assertEquals(0, UtilAds.adCounter(context));
        int threshold = UtilAds.adCounterThresold(context);
        assertTrue(threshold >= UtilAds.AD_COUNTER_THRESOLD_MIN && threshold <= UtilAds.AD_COUNTER_THRESOLD_MAX);
    }
}
