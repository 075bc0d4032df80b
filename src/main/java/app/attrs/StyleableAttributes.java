/*
 * Holds two kinds of read-only data: int constants that give positions, and int arrays of
 * attribute resource ids, where a position picks one id from one array. Every constant's value is
 * the number spelled in its name, and an ordinal prefix (second, third and so on) lets the same
 * value appear more than once under different names. The file has no methods and no links between
 * members, so which constant goes with which array is decided only by the code that reads them.
 * All arrays are non-empty, and each lists its ids in ascending order.
 */
package app.attrs;

/**
 * Styleable attribute indices and the attribute id arrays they index into.
 */
public final class StyleableAttributes {
    // Positions of single attributes inside the arrays below.
    public static final int indexTwo = 2;
    /**
     * Since these are static final primitives set from constant expressions, Java copies their
     * values into any class that uses them at compile time, so changing a value here only takes
     * effect in those classes after they are recompiled too.
     */
    public static final int indexZero = 0;
    /**
     * Value 39 fits only arrays with at least 40 entries, and just attrsOfFortyOne and
     * attrsOfSixtyTwo are that long.
     */
    public static final int indexThirtyNine = 39;
    public static final int indexTwelve = 12;
    public static final int indexSeven = 7;
    public static final int indexSix = 6;
    public static final int indexThirtyFour = 34;
    public static final int indexFive = 5;
    /**
     * The prefix exists only to make the name unique: secondIndexZero, thirdIndexZero and the
     * other zero constants all hold 0, so the value alone cannot tell which array a position is
     * meant for.
     */
    public static final int secondIndexZero = 0;
    public static final int indexFour = 4;
    public static final int indexOne = 1;
    public static final int secondIndexSix = 6;
    public static final int indexTen = 10;
    /**
     * 40 is the last valid position of attrsOfFortyOne, which has 41 entries (0 to 40), so this is
     * the largest value that fits any array except attrsOfSixtyTwo.
     */
    public static final int indexForty = 40;
    public static final int thirdIndexZero = 0;
    public static final int secondIndexTwo = 2;
    public static final int secondIndexOne = 1;
    public static final int indexTwentyFive = 25;
    public static final int indexFifteen = 15;
    /**
     * Any value from 41 upward, such as 57 here, is in range only for attrsOfSixtyTwo, the one
     * array longer than 41 entries.
     */
    public static final int indexFiftySeven = 57;
    public static final int secondIndexTen = 10;
    public static final int indexFiftyNine = 59;
    public static final int indexFortyTwo = 42;
    public static final int indexThirtyTwo = 32;
    public static final int secondIndexSeven = 7;
    public static final int secondIndexTwelve = 12;
    public static final int thirdIndexOne = 1;
    /**
     * Zero is a valid position in every array below because none of them is empty, down to the
     * one-entry arrays.
     */
    public static final int fourthIndexZero = 0;
    public static final int indexFortySix = 46;
    public static final int secondIndexFive = 5;
    /**
     * 61 is the highest constant and also the last valid position of attrsOfSixtyTwo, since that
     * array has 62 entries, so 62 - 1 = 61.
     */
    public static final int indexSixtyOne = 61;
    public static final int thirdIndexSix = 6;
    public static final int fourthIndexSix = 6;
    public static final int indexTwentyThree = 23;
    public static final int thirdIndexTwelve = 12;
    public static final int indexFortyThree = 43;
    public static final int thirdIndexSeven = 7;
    public static final int thirdIndexTwo = 2;
    public static final int indexEleven = 11;
    public static final int indexThree = 3;
    public static final int fourthIndexOne = 1;
    public static final int fifthIndexOne = 1;
    public static final int secondIndexFour = 4;
    public static final int indexThirtyThree = 33;
    public static final int indexFourteen = 14;
    public static final int fifthIndexZero = 0;
    public static final int thirdIndexFour = 4;
    public static final int indexNine = 9;
    public static final int indexThirteen = 13;
    public static final int indexTwenty = 20;
    public static final int fourthIndexFour = 4;
    /**
     * As a lookup example, position 36 of attrsOfFortyOne holds 2130969267; in attrsOfSeventeen
     * that same id sits at 13, so a position only means something alongside its array.
     */
    public static final int indexThirtySix = 36;
    public static final int indexEight = 8;
    public static final int fifthIndexSix = 6;
    public static final int indexTwentyTwo = 22;
    public static final int indexFiftySix = 56;
    public static final int sixthIndexOne = 1;
    public static final int indexThirty = 30;
    public static final int fifthIndexFour = 4;
    public static final int secondIndexThree = 3;
    public static final int indexSixteen = 16;
    public static final int thirdIndexFive = 5;
    public static final int secondIndexEight = 8;
    public static final int secondIndexTwenty = 20;
    public static final int indexSixty = 60;
    public static final int seventhIndexOne = 1;
    public static final int secondIndexThirtyFour = 34;
    public static final int indexSeventeen = 17;
    public static final int indexFortyNine = 49;
    public static final int fourthIndexFive = 5;
    public static final int eighthIndexOne = 1;
    public static final int secondIndexFifteen = 15;
    public static final int secondIndexEleven = 11;
    public static final int ninthIndexOne = 1;
    public static final int thirdIndexEight = 8;
    public static final int fourthIndexSeven = 7;
    public static final int indexThirtySeven = 37;
    public static final int thirdIndexFifteen = 15;
    public static final int sixthIndexZero = 0;
    public static final int tenthIndexOne = 1;
    public static final int seventhIndexZero = 0;
    public static final int indexFortyEight = 48;
    public static final int indexTwentyEight = 28;
    public static final int fourthIndexTwo = 2;
    public static final int secondIndexSeventeen = 17;
    public static final int thirdIndexThree = 3;
    public static final int sixthIndexSix = 6;
    public static final int thirdIndexEleven = 11;
    public static final int eighthIndexZero = 0;
    public static final int fifthIndexTwo = 2;
    public static final int sixthIndexTwo = 2;
    public static final int sixthIndexFour = 4;
    public static final int thirdIndexTwenty = 20;
    public static final int seventhIndexTwo = 2;
    public static final int secondIndexNine = 9;
    public static final int secondIndexThirty = 30;
    public static final int eleventhIndexOne = 1;
    public static final int twelfthIndexOne = 1;
    public static final int seventhIndexFour = 4;
    public static final int secondIndexThirtyThree = 33;
    public static final int indexTwentySeven = 27;
    public static final int eighthIndexFour = 4;
    public static final int thirteenthIndexOne = 1;
    public static final int ninthIndexFour = 4;
    /**
     * Positions are plain ints with no range check here, so a value past an array's end only fails
     * when code indexes that array, with ArrayIndexOutOfBoundsException.
     */
    public static final int ninthIndexZero = 0;
    public static final int fifthIndexFive = 5;
    public static final int fourteenthIndexOne = 1;
    public static final int thirdIndexTen = 10;
    public static final int indexTwentyOne = 21;
    public static final int secondIndexTwentyEight = 28;
    public static final int fourthIndexThree = 3;
    public static final int fifthIndexThree = 3;
    public static final int indexThirtyFive = 35;
    public static final int sixthIndexThree = 3;
    public static final int eighthIndexTwo = 2;
    public static final int secondIndexSixteen = 16;
    public static final int secondIndexFourteen = 14;
    public static final int seventhIndexThree = 3;
    public static final int indexThirtyEight = 38;
    public static final int tenthIndexZero = 0;
    public static final int secondIndexThirtySix = 36;
    public static final int fourthIndexEleven = 11;
    public static final int fifthIndexSeven = 7;
    public static final int eleventhIndexZero = 0;
    public static final int eighthIndexThree = 3;
    public static final int tenthIndexFour = 4;
    public static final int indexFortySeven = 47;
    public static final int secondIndexThirtyEight = 38;
    public static final int seventhIndexSix = 6;
    public static final int secondIndexForty = 40;
    public static final int fifteenthIndexOne = 1;
    public static final int indexFiftyEight = 58;
    public static final int ninthIndexTwo = 2;
    public static final int sixthIndexFive = 5;
    public static final int indexFiftyFive = 55;
    public static final int thirdIndexSixteen = 16;
    public static final int seventhIndexFive = 5;
    public static final int indexFifty = 50;
    public static final int eighthIndexSix = 6;
    public static final int sixteenthIndexOne = 1;
    public static final int fourthIndexSixteen = 16;
    public static final int sixthIndexSeven = 7;
    public static final int tenthIndexTwo = 2;
    public static final int fourthIndexTwelve = 12;
    public static final int seventeenthIndexOne = 1;
    public static final int indexEighteen = 18;
    public static final int ninthIndexSix = 6;
    public static final int eighthIndexFive = 5;
    public static final int secondIndexTwentyThree = 23;
    public static final int indexFiftyFour = 54;
    public static final int thirdIndexFourteen = 14;
    public static final int thirdIndexNine = 9;
    public static final int indexThirtyOne = 31;
    public static final int ninthIndexThree = 3;
    public static final int eleventhIndexTwo = 2;
    public static final int fourthIndexEight = 8;
    public static final int twelfthIndexZero = 0;
    public static final int twelfthIndexTwo = 2;
    public static final int seventhIndexSeven = 7;
    public static final int eighthIndexSeven = 7;
    public static final int secondIndexTwentyOne = 21;
    public static final int fourthIndexFourteen = 14;
    public static final int indexNineteen = 19;
    public static final int fifthIndexEight = 8;
    public static final int secondIndexThirteen = 13;
    public static final int secondIndexTwentySeven = 27;
    public static final int secondIndexTwentyTwo = 22;
    public static final int fourthIndexNine = 9;
    public static final int secondIndexNineteen = 19;
    public static final int thirteenthIndexZero = 0;
    public static final int secondIndexTwentyFive = 25;
    public static final int indexTwentyNine = 29;
    public static final int thirdIndexNineteen = 19;
    public static final int indexFortyFive = 45;
    public static final int fifthIndexEleven = 11;
    public static final int fourteenthIndexZero = 0;
    public static final int ninthIndexFive = 5;
    public static final int sixthIndexEight = 8;
    public static final int eleventhIndexFour = 4;
    public static final int eighteenthIndexOne = 1;
    public static final int seventhIndexEight = 8;
    public static final int indexTwentySix = 26;
    public static final int secondIndexThirtyOne = 31;
    public static final int tenthIndexSix = 6;
    public static final int fifteenthIndexZero = 0;
    public static final int sixteenthIndexZero = 0;
    public static final int fourthIndexTen = 10;
    public static final int indexTwentyFour = 24;
    public static final int secondIndexTwentySix = 26;
    public static final int seventeenthIndexZero = 0;
    public static final int eighteenthIndexZero = 0;
    public static final int secondIndexThirtyFive = 35;
    public static final int nineteenthIndexZero = 0;
    public static final int eleventhIndexSix = 6;
    public static final int nineteenthIndexOne = 1;
    public static final int twentiethIndexOne = 1;
    public static final int tenthIndexFive = 5;
    public static final int twentiethIndexZero = 0;
    public static final int fifthIndexTen = 10;
    public static final int fifthIndexNine = 9;
    public static final int indexFortyOne = 41;
    public static final int thirteenthIndexTwo = 2;
    public static final int fifthIndexTwelve = 12;
    public static final int sixthIndexNine = 9;
    public static final int twentyFirstIndexZero = 0;
    public static final int tenthIndexThree = 3;
    public static final int eighthIndexEight = 8;
    public static final int fourthIndexFifteen = 15;
    public static final int indexFortyFour = 44;
    public static final int twentySecondIndexZero = 0;
    public static final int twentyThirdIndexZero = 0;
    public static final int ninthIndexSeven = 7;
    public static final int secondIndexThirtyNine = 39;
    public static final int fourteenthIndexTwo = 2;
    public static final int thirdIndexThirteen = 13;
    public static final int secondIndexEighteen = 18;
    public static final int secondIndexThirtyTwo = 32;
    public static final int secondIndexTwentyNine = 29;
    public static final int seventhIndexNine = 9;
    public static final int sixthIndexTen = 10;
    public static final int eighthIndexNine = 9;
    public static final int indexFiftyOne = 51;
    public static final int ninthIndexEight = 8;
    public static final int eleventhIndexThree = 3;
    public static final int twentyFourthIndexZero = 0;
    public static final int twentyFirstIndexOne = 1;
    public static final int eleventhIndexFive = 5;
    public static final int secondIndexTwentyFour = 24;
    public static final int tenthIndexSeven = 7;
    /**
     * A new constant should keep the pattern: a value that matches its name, plus a fresh ordinal
     * prefix if that value already has a constant.
     */
    public static final int twentyFifthIndexZero = 0;

    // Attribute resource ids, grouped per styleable.
    public static final int[] attrsOfTwo = {2130969082, 2130969083};
    /**
     * The number in each array name is its entry count, and the ordinal prefix separates arrays of
     * equal length; here 13 entries give valid positions 0 to 12, and 2130969267 sits at 11.
     */
    public static final int[] attrsOfThirteen = {16843840, 2130968644, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968661, 2130968662, 2130968663, 2130968948, 2130969267, 2130969270};
    /**
     * Has 41 entries, positions 0 to 40: six smaller ids first, then the larger ones, all
     * ascending. Putting a new id anywhere but the end shifts every later position by one, so each
     * constant used to index this array would have to change with it.
     */
    public static final int[] attrsOfFortyOne = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968709, 2130968710, 2130968711, 2130968712, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968729, 2130968730, 2130968731, 2130968733, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968879, 2130968958, 2130968970, 2130968974, 2130969248, 2130969267, 2130969270, 2130969274, 2130969381, 2130969385};
    /**
     * Seven entries, so only positions 0 to 6 are valid; any of the seven constants with value 7
     * would run past the end.
     */
    public static final int[] attrsOfSeven = {2130968708, 2130968725, 2130968726, 2130968727, 2130969263, 2130969280, 2130969281};
    public static final int[] secondAttrsOfTwo = {2130968653, 2130968654};
    /**
     * 17 entries; 2130969267 is at position 13 here but at 11 in attrsOfThirteen and 36 in
     * attrsOfFortyOne, so an id's position is fixed by each array's own order.
     */
    public static final int[] attrsOfSeventeen = {16842766, 2130968644, 2130968645, 2130968664, 2130968868, 2130968879, 2130968904, 2130968905, 2130968958, 2130968968, 2130969148, 2130969230, 2130969248, 2130969267, 2130969270, 2130969274, 2130969440};
    /**
     * One entry, so 0 is its only valid position; its id is also the first entry of
     * secondAttrsOfTwo.
     */
    public static final int[] attrsOfOne = {2130968653};
    public static final int[] thirdAttrsOfTwo = {2130969005, 2130969088};
    public static final int[] attrsOfThree = {16843017, 16843264, 2130968945};
    public static final int[] secondAttrsOfOne = {16843296};
    /**
     * 21 entries, positions 0 to 20; values from 17 up fit only this array, attrsOfFortyOne and
     * attrsOfSixtyTwo.
     */
    public static final int[] attrsOfTwentyOne = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968644, 2130968645, 2130968802, 2130968868, 2130968969, 2130968971, 2130968972, 2130968973, 2130968975, 2130968976, 2130969248, 2130969267, 2130969270, 2130969309, 2130969310};
    public static final int[] attrsOfNine = {16843277, 2130968826, 2130968827, 2130968828, 2130968829, 2130969237, 2130969466, 2130969467, 2130969468};
    /**
     * Begins with the same four ids that sit at positions 1 to 4 of attrsOfTwentyOne, so one id
     * can need a different position in each array.
     */
    public static final int[] attrsOfTen = {16843191, 16843192, 16843193, 16843194, 2130968989, 2130968998, 2130968999, 2130969006, 2130969007, 2130969011};
    /**
     * Holds the same two ids, in the same order, as fifthAttrsOfTwo on the next line, so any
     * position valid in one picks the same id in the other.
     */
    public static final int[] fourthAttrsOfTwo = {2130968694, 2130969441};
    public static final int[] fifthAttrsOfTwo = {2130968694, 2130969441};
    /**
     * Both ids here also appear near the end of attrsOfThirteen, attrsOfFortyOne,
     * attrsOfSeventeen, attrsOfTwentyOne and attrsOfSixtyTwo, each time as a neighbouring pair in
     * ascending order.
     */
    public static final int[] sixthAttrsOfTwo = {2130969267, 2130969270};
    public static final int[] seventhAttrsOfTwo = {16844159, 2130969087};
    /**
     * Adds one smaller id in front of the two in seventhAttrsOfTwo, so each of those ids is one
     * position later here than there.
     */
    public static final int[] secondAttrsOfThree = {16842804, 16844159, 2130969087};
    public static final int[] thirdAttrsOfOne = {2130968660};
    public static final int[] secondAttrsOfTen = {2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807};
    /**
     * Eight entries with positions 0 to 7; values from 8 upward run past the end of this array.
     */
    public static final int[] attrsOfEight = {16843039, 2130968608, 2130968620, 2130968641, 2130968644, 2130968645, 2130968868, 2130969144};
    public static final int[] fourthAttrsOfOne = {2130969441};
    /**
     * 16 entries: twelve smaller ids, then four larger ones, with positions 0 to 15.
     */
    public static final int[] attrsOfSixteen = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968935, 2130968943, 2130969356, 2130969384};
    public static final int[] fifthAttrsOfOne = {2130969382};
    /**
     * The longest array, with 62 entries (positions 0 to 61), and the only one that the constants
     * from 41 to 61 can index. Counted in runs: 3 small ids, then 11 + 6 + 6 + 7 + 4 + 4 + 5 + 3 +
     * 3 + 2 + 5 + 3 = 59 larger ones, 62 in all.
     */
    public static final int[] attrsOfSixtyTwo = {16842766, 16842906, 16843088, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968954, 2130968955, 2130968956, 2130968957, 2130968961, 2130968962, 2130968963, 2130968964, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969218, 2130969219, 2130969220, 2130969226, 2130969227, 2130969228, 2130969267, 2130969270, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969317, 2130969318, 2130969319};
    /**
     * The final array: three entries, positions 0 to 2, one smaller id followed by two larger
     * ones. Because the reference is final but the elements are not, any code that writes into it
     * or any other array here changes what every reader sees.
     */
    public static final int[] thirdAttrsOfThree = {16842804, 2130968877, 2130968878};
}
