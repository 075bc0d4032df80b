/*
 * Holds fixed tables of integer ids and a set of small integer constants that, per the class
 * comment, give the positions of single ids inside those tables. A caller picks an array and reads
 * one entry with a constant as the subscript, so each constant only has meaning against the array
 * it was chosen for. The class computes nothing and keeps no state beyond these static finals.
 */
package app.attrs;

// Attribute id arrays and the indices of single attributes within them.
public final class ResourceIds {

	/**
	 * Each of these is a static final int with a constant initializer, so Java copies its value
	 * into any class that uses it when that class is compiled. Changing a value here takes effect
	 * elsewhere only after those classes are rebuilt.
	 */
	public static final int constant000 = 5;
	/**
	 * Many constants share a value: 0 alone is held by over twenty of them. A value therefore
	 * never identifies which constant produced it, and the name is the only way to tell two equal
	 * indices apart.
	 */
	public static final int constant001 = 0;
	/**
	 * A value of 27 is a valid subscript only for arrays with at least 28 entries: idArray01 (29),
	 * idArray10 (126) and idArray25 (30). Every other array would throw
	 * ArrayIndexOutOfBoundsException at this index.
	 */
	public static final int constant003 = 27;
	public static final int constant004 = 0;
	/**
	 * constant002 is declared after constant004, and further down constant052, constant065,
	 * constant153 and others also sit out of sequence. The numeric suffix is neither a sort key
	 * nor a position in this file, so new constants cannot be placed by counting.
	 */
	public static final int constant002 = 11;
	public static final int constant006 = 9;
	public static final int constant007 = 3;
	public static final int constant008 = 13;
	public static final int constant009 = 1;
	public static final int constant010 = 16;
	public static final int constant005 = 4;
	public static final int constant012 = 7;
	public static final int constant013 = 3;
	public static final int constant014 = 28;
	public static final int constant015 = 0;
	/**
	 * Holds 28, the same value as constant014. Both point at the last slot of idArray01, whose
	 * indices run 0 to 28, or at a middle slot of idArray10 or idArray25.
	 */
	public static final int constant011 = 28;
	public static final int constant017 = 0;
	public static final int constant018 = 26;
	public static final int constant019 = 9;
	public static final int constant020 = 7;
	public static final int constant021 = 1;
	public static final int constant022 = 14;
	public static final int constant023 = 10;
	public static final int constant024 = 11;
	public static final int constant025 = 8;
	public static final int constant026 = 0;
	public static final int constant027 = 14;
	public static final int constant028 = 0;
	public static final int constant029 = 2;
	public static final int constant030 = 0;
	public static final int constant031 = 6;
	public static final int constant032 = 18;
	public static final int constant033 = 15;
	public static final int constant034 = 4;
	public static final int constant035 = 12;
	public static final int constant036 = 1;
	public static final int constant037 = 4;
	public static final int constant038 = 21;
	public static final int constant039 = 2;
	public static final int constant040 = 14;
	public static final int constant041 = 7;
	public static final int constant042 = 0;
	public static final int constant043 = 0;
	public static final int constant044 = 7;
	public static final int constant045 = 5;
	public static final int constant046 = 5;
	public static final int constant047 = 15;
	public static final int constant048 = 7;
	public static final int constant049 = 1;
	public static final int constant050 = 10;
	public static final int constant051 = 20;
	public static final int constant016 = 18;
	public static final int constant053 = 5;
	public static final int constant054 = 2;
	public static final int constant055 = 1;
	public static final int constant056 = 12;
	public static final int constant057 = 2;
	public static final int constant058 = 3;
	public static final int constant059 = 13;
	public static final int constant060 = 22;
	public static final int constant061 = 4;
	public static final int constant062 = 10;
	public static final int constant063 = 6;
	public static final int constant064 = 7;
	/**
	 * At 120, this exceeds the length of every array except idArray10, which has 126 entries with
	 * indices 0 to 125. Used against any other table it falls outside the bounds.
	 */
	public static final int constant052 = 120;
	public static final int constant066 = 25;
	public static final int constant067 = 1;
	public static final int constant068 = 7;
	public static final int constant069 = 0;
	public static final int constant070 = 1;
	public static final int constant071 = 25;
	public static final int constant072 = 2;
	public static final int constant073 = 12;
	public static final int constant074 = 17;
	public static final int constant075 = 4;
	public static final int constant076 = 3;
	public static final int constant077 = 2;
	public static final int constant078 = 2;
	public static final int constant079 = 3;
	public static final int constant080 = 5;
	public static final int constant081 = 10;
	/**
	 * Like constant052, the value 118 is in range only for idArray10.
	 */
	public static final int constant082 = 118;
	public static final int constant083 = 1;
	public static final int constant065 = 3;
	public static final int constant085 = 9;
	public static final int constant086 = 12;
	public static final int constant087 = 8;
	public static final int constant088 = 1;
	public static final int constant089 = 13;
	public static final int constant153 = 5;
	public static final int constant091 = 22;
	public static final int constant092 = 0;
	public static final int constant093 = 13;
	public static final int constant094 = 2;
	public static final int constant095 = 15;
	public static final int constant096 = 11;
	public static final int constant097 = 1;
	public static final int constant098 = 0;
	public static final int constant099 = 0;
	public static final int constant100 = 0;
	public static final int constant101 = 4;
	public static final int constant084 = 9;
	public static final int constant090 = 16;
	public static final int constant104 = 3;
	public static final int constant102 = 4;
	public static final int constant106 = 15;
	public static final int constant107 = 0;
	public static final int constant108 = 4;
	public static final int constant109 = 6;
	public static final int constant110 = 26;
	public static final int constant174 = 27;
	public static final int constant112 = 24;
	public static final int constant197 = 5;
	public static final int constant114 = 4;
	public static final int constant115 = 10;
	public static final int constant116 = 1;
	public static final int constant117 = 6;
	/**
	 * At 84, this is past the end of every array except idArray10. No constant lies between 30 and
	 * 83, so the large values form a separate group that only idArray10 can hold.
	 */
	public static final int constant118 = 84;
	public static final int constant119 = 1;
	public static final int constant120 = 2;
	/**
	 * 124 is the largest constant in the class. It lands on the second-to-last entry of idArray10,
	 * 2130969464, leaving index 125 as that array's last slot.
	 */
	public static final int constant121 = 124;
	public static final int constant122 = 2;
	public static final int constant123 = 3;
	public static final int constant124 = 4;
	public static final int constant125 = 3;
	public static final int constant126 = 2;
	public static final int constant103 = 0;
	public static final int constant128 = 13;
	public static final int constant105 = 121;
	public static final int constant130 = 8;
	public static final int constant131 = 2;
	public static final int constant132 = 12;
	public static final int constant133 = 19;
	public static final int constant134 = 6;
	public static final int constant135 = 3;
	public static final int constant136 = 5;
	public static final int constant137 = 11;
	public static final int constant138 = 2;
	public static final int constant139 = 122;
	public static final int constant140 = 1;
	public static final int constant141 = 116;
	public static final int constant142 = 2;
	public static final int constant143 = 0;
	public static final int constant144 = 0;
	public static final int constant111 = 14;
	public static final int constant146 = 6;
	public static final int constant147 = 0;
	public static final int constant148 = 8;
	public static final int constant149 = 114;
	public static final int constant150 = 17;
	public static final int constant151 = 11;
	public static final int constant152 = 6;
	public static final int constant113 = 9;
	public static final int constant154 = 0;
	public static final int constant155 = 1;
	public static final int constant156 = 1;
	public static final int constant157 = 20;
	public static final int constant158 = 2;
	public static final int constant159 = 4;
	public static final int constant160 = 3;
	public static final int constant161 = 13;
	public static final int constant162 = 17;
	public static final int constant163 = 7;
	public static final int constant164 = 8;
	public static final int constant165 = 8;
	public static final int constant166 = 12;
	public static final int constant167 = 3;
	public static final int constant168 = 1;
	public static final int constant169 = 17;
	public static final int constant170 = 0;
	public static final int constant171 = 0;
	public static final int constant172 = 19;
	public static final int constant173 = 5;
	public static final int constant127 = 21;
	public static final int constant175 = 3;
	public static final int constant176 = 117;
	public static final int constant129 = 3;
	public static final int constant178 = 14;
	public static final int constant179 = 1;
	public static final int constant180 = 123;
	public static final int constant181 = 23;
	public static final int constant182 = 7;
	public static final int constant183 = 10;
	public static final int constant184 = 2;
	public static final int constant185 = 0;
	public static final int constant186 = 1;
	public static final int constant187 = 13;
	public static final int constant188 = 22;
	public static final int constant189 = 3;
	public static final int constant190 = 2;
	/**
	 * At 29, this is the largest value in the small group. It is in range for idArray25, whose 30
	 * entries put its last id at index 29, and for idArray10. It is exactly one past the end of
	 * idArray01, which has 29 entries.
	 */
	public static final int constant191 = 29;
	public static final int constant192 = 9;
	public static final int constant193 = 119;
	public static final int constant194 = 10;
	public static final int constant195 = 0;
	public static final int constant196 = 115;
	public static final int constant145 = 3;
	public static final int constant198 = 4;
	public static final int constant199 = 11;
	public static final int constant200 = 15;
	public static final int constant201 = 1;
	public static final int constant202 = 5;
	public static final int constant203 = 20;
	public static final int constant204 = 3;
	public static final int constant205 = 2;
	public static final int constant206 = 16;
	public static final int constant207 = 14;
	public static final int constant208 = 8;
	public static final int constant209 = 1;
	public static final int constant210 = 5;
	public static final int constant211 = 4;
	public static final int constant212 = 18;
	public static final int constant213 = 5;
	public static final int constant214 = 6;
	public static final int constant215 = 12;
	public static final int constant216 = 0;
	public static final int constant217 = 2;

	/**
	 * Every array lists its ids in strictly ascending numeric order with no repeats. The ids near
	 * 16.8 million always come before those near 2.13 billion. A new id has to go at its sorted
	 * position, which shifts the index of every id after it, so any constant pointing past that
	 * spot must rise by one to keep naming the same id. idArray01 shares its first two ids with
	 * idArray04, and its run 2130968782 to 2130968787 also appears in idArray25.
	 */
	public static final int[] idArray01 = new int[]{2130968634, 2130968642, 2130968643, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968823, 2130968839, 2130968840, 2130968868, 2130968953, 2130968959, 2130968965, 2130968966, 2130968969, 2130968981, 2130968996, 2130969104, 2130969175, 2130969224, 2130969232, 2130969233, 2130969313, 2130969316, 2130969403, 2130969413};
	/**
	 * A one-entry table, so 0 is its only valid index. Its single id is also the first entry of
	 * idArray14.
	 */
	public static final int[] idArray02 = new int[]{16842931};
	/**
	 * Also a one-entry table where only index 0 is usable. The same holds for idArray11.
	 */
	public static final int[] idArray03 = new int[]{16843071};
	/**
	 * Has six entries, indices 0 to 5. Its first two ids match the first two of idArray01.
	 */
	public static final int[] idArray04 = new int[]{2130968634, 2130968642, 2130968745, 2130968953, 2130969316, 2130969413};
	public static final int[] idArray05 = new int[]{16842994, 2130968689, 2130968690, 2130969093, 2130969094, 2130969172, 2130969277, 2130969279};
	public static final int[] idArray06 = new int[]{16843033, 2130969292, 2130969401, 2130969402};
	public static final int[] idArray07 = new int[]{16843074, 2130969398, 2130969399, 2130969400};
	/**
	 * All seven ids fall in the smaller group near 16.8 million, so this table has none of the
	 * larger ids.
	 */
	public static final int[] idArray08 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
	/**
	 * Has 21 entries, indices 0 to 20. Four of its ids, 2130968935, 2130968943, 2130969356 and
	 * 2130969384, also close idArray24, so the same id can sit at different indices in different
	 * tables.
	 */
	public static final int[] idArray09 = new int[]{16842804, 2130968628, 2130968629, 2130968630, 2130968631, 2130968632, 2130968852, 2130968853, 2130968854, 2130968855, 2130968857, 2130968858, 2130968859, 2130968860, 2130968911, 2130968935, 2130968943, 2130969017, 2130969087, 2130969356, 2130969384};
	/**
	 * The longest table, at 126 entries with indices 0 to 125, and the only one where the
	 * constants from 84 up to 124 stay in range. Its largest id, 2130969465, is below
	 * Integer.MAX_VALUE (2147483647), so it compiles as an int literal. An id above that bound
	 * would not fit in this int array.
	 */
	public static final int[] idArray10 = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968627, 2130968665, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968692, 2130968693, 2130968706, 2130968713, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968764, 2130968765, 2130968772, 2130968795, 2130968836, 2130968837, 2130968838, 2130968841, 2130968843, 2130968862, 2130968863, 2130968865, 2130968866, 2130968867, 2130968965, 2130968980, 2130969089, 2130969090, 2130969091, 2130969092, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969202, 2130969203, 2130969204, 2130969223, 2130969225, 2130969236, 2130969238, 2130969239, 2130969240, 2130969259, 2130969260, 2130969261, 2130969262, 2130969289, 2130969290, 2130969324, 2130969367, 2130969369, 2130969370, 2130969371, 2130969373, 2130969374, 2130969375, 2130969376, 2130969379, 2130969380, 2130969415, 2130969416, 2130969417, 2130969418, 2130969444, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465};
	public static final int[] idArray11 = new int[]{2130968615};
	public static final int[] idArray12 = new int[]{16843015, 2130968687, 2130968694, 2130968695};
	public static final int[] idArray13 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968840, 2130968842, 2130969152, 2130969273};
	public static final int[] idArray14 = new int[]{16842931, 16842996, 16842997, 16843137};
	public static final int[] idArray15 = new int[]{16843436, 16843437};
	public static final int[] idArray16 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
	/**
	 * Has 23 entries: 13 from the smaller group, then 10 from the larger. Any subscript from 0 to
	 * 22 is valid.
	 */
	public static final int[] idArray17 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609, 2130968617, 2130968781, 2130968975, 2130968976, 2130969179, 2130969272, 2130969420};
	/**
	 * Has nine entries, indices 0 to 8. Its first id, 16842926, is also the second entry of
	 * idArray10.
	 */
	public static final int[] idArray18 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969229, 2130969311};
	public static final int[] idArray19 = new int[]{16843126, 16843465, 2130969192};
	public static final int[] idArray20 = new int[]{2130969195, 2130969201};
	/**
	 * Has 17 entries, indices 0 to 16. A constant of 17 or more, such as constant074 or
	 * constant150, would be out of range here.
	 */
	public static final int[] idArray21 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968738, 2130968773, 2130968831, 2130968949, 2130968977, 2130969019, 2130969234, 2130969235, 2130969257, 2130969258, 2130969312, 2130969320, 2130969446};
	/**
	 * Has five entries. Its id 16843126 is also the first entry of idArray19, and its last id,
	 * 2130969224, also appears in idArray01 and idArray25.
	 */
	public static final int[] idArray22 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969224};
	public static final int[] idArray23 = new int[]{16843044, 16843045, 16843074, 2130969276, 2130969291, 2130969322, 2130969323, 2130969325, 2130969392, 2130969393, 2130969394, 2130969424, 2130969429, 2130969430};
	public static final int[] idArray24 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968935, 2130968943, 2130969356, 2130969384};
	/**
	 * Has 30 entries, indices 0 to 29. It is the only table besides idArray10 that can take the
	 * value 29.
	 */
	public static final int[] idArray25 = new int[]{16842927, 16843072, 2130968688, 2130968746, 2130968747, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130969104, 2130969105, 2130969145, 2130969153, 2130969173, 2130969174, 2130969224, 2130969313, 2130969314, 2130969315, 2130969403, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412};
	public static final int[] idArray26 = new int[]{16842752, 16842970, 2130969197, 2130969200, 2130969386};
	public static final int[] idArray27 = new int[]{16842964, 2130968644, 2130968645};
	/**
	 * Has three entries, indices 0 to 2. Its 16842960 also occurs in idArray16 and idArray17, and
	 * its 16842994 opens idArray05.
	 */
	public static final int[] idArray28 = new int[]{16842960, 16842994, 16842995};

}
