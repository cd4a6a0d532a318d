/*
 * Builds six lookup tables, each a fresh SparseIntArray that maps small integer slot keys to
 * integer resource values, either literal ids or references through the imported R class. Each
 * create method fills its own table and, part way through, calls the add method with the matching
 * ordinal name, which writes ten more keys into the same table. Callers read entries with
 * SparseIntArray.get, so a key a table lacks yields 0, or the caller's default when get(key,
 * default) is used. Nothing is cached or shared: each call allocates and returns a new table.
 */
package app.reader.page;

import android.util.SparseIntArray;

import com.bytedance.sdk.openadsdk.adhost.R;

/**
 * Per-theme tables mapping UI slot keys to color and drawable resource ids.
 */
public class IconResourceMaps {

    /**
     * Returns a new table on each call, so a caller may change it without affecting later calls.
     * Its key set is also used by the tertiary, quaternary and senary builders: keys 0 to 7, 9, 12
     * to 22, 25 to 33, 35 to 57, 59 to 75, 87 to 96, 98 to 102 and 104 to 112. Keys 8, 10, 11, 34,
     * 58, 76 to 86, 97 and 103 are absent, so get returns 0 for them.
     */
    public static SparseIntArray createPrimaryMap() {
        SparseIntArray m = new SparseIntArray();
        // The value stored for key 0 is repeated for keys 13, 44, 98 and 104. Each key is a
        // separate entry, so editing one of these lines leaves the others unchanged.
        m.put(0, 2131100452);
        m.put(1, 2131232136);
        m.put(2, 2131232184);
        m.put(3, 2131232352);
        // Puts need not come in ascending key order: SparseIntArray keeps its keys sorted and
        // looks them up by binary search. Key 61 placed between 3 and 4 therefore reads back
        // exactly as if it were put last.
        m.put(61, 2131231147);
        m.put(4, 2131232208);
        m.put(5, 2131232273);
        m.put(6, 2131232487);
        m.put(7, 2131232313);
        // This entry is a symbolic R.color reference, while most others are literal ints;
        // SparseIntArray stores both as plain ints and treats them alike.
        m.put(19, R.color.white);
        m.put(20, 2131100468);
        m.put(75, 2131100455);
        m.put(22, 2131100471);
        m.put(12, 2131232479);
        m.put(13, 2131100452);
        m.put(16, 2131232654);
        m.put(15, 2131232407);
        m.put(14, 2131232508);
        // Keys 23 and 24 are put in none of the six builders, so a lookup of either returns 0, or
        // the caller's default, for every table.
        m.put(25, 2131100673);
        m.put(30, R.color.white);
        m.put(21, 2131099918);
        m.put(26, 2131100469);
        m.put(27, 2131232498);
        m.put(28, 2131232492);
        m.put(9, 2131100469);
        m.put(17, 2131232956);
        m.put(18, 2131232951);
        m.put(29, 2131100454);
        m.put(33, 2131100454);
        m.put(31, 2131233019);
        m.put(32, 2131230860);
        m.put(35, 2131232666);
        m.put(36, 2131231008);
        m.put(37, 2131100469);
        m.put(38, 2131100458);
        m.put(39, 2131100464);
        m.put(40, 2131100469);
        m.put(41, 2131100458);
        m.put(42, 2131100455);
        m.put(43, 2131100459);
        m.put(44, 2131100452);
        m.put(60, 2131100469);
        m.put(45, 2131232769);
        m.put(46, 2131230854);
        m.put(47, 2131100469);
        m.put(48, 2131230845);
        m.put(49, 2131230839);
        m.put(50, 2131230869);
        m.put(51, 2131231244);
        m.put(52, 2131232095);
        m.put(53, 2131100469);
        m.put(54, 2131231640);
        m.put(55, 2131231646);
        m.put(56, 2131231756);
        m.put(57, 2131232425);
        m.put(59, 2131231615);
        m.put(62, 2131100455);
        m.put(63, 2131231816);
        m.put(64, 2131231782);
        m.put(65, 2131232973);
        m.put(66, 2131100708);
        m.put(67, 2131100468);
        m.put(68, 2131232960);
        m.put(69, 2131232967);
        m.put(70, 2131100455);
        m.put(71, 2131232388);
        m.put(72, 2131233019);
        m.put(73, 2131100458);
        m.put(74, 2131100458);
        m.put(93, 2131100456);
        m.put(94, 2131231054);
        m.put(95, 2131100469);
        m.put(96, 2131100456);
        m.put(98, 2131100452);
        m.put(99, 2131100462);
        m.put(100, 2131100469);
        m.put(101, 2131100458);
        m.put(102, 2131100457);
        // The overlay writes keys 87 to 92 and 109 to 112, none of which this method puts itself.
        // The call's position between key 102 and key 104 therefore does not change the result. If
        // a key were added both here and in the overlay, the later put would replace the earlier
        // value, because put overwrites.
        addPrimaryOverlayEntries(m);
        m.put(104, 2131100452);
        m.put(105, 2131100469);
        m.put(106, 2131099783);
        m.put(107, 2131230865);
        m.put(108, 2131232288);
        // The caller owns the returned table. Only the put calls above and the overlay shape its
        // contents.
        return m;
    }

    /**
     * Unlike the primary set, this table also has keys 8, 10, 11, 34 and 58, which no other
     * builder sets. It also has keys 76 to 86 and 103, which otherwise appear only in the quinary
     * table.
     */
    public static SparseIntArray createSecondaryMap() {
        SparseIntArray m = new SparseIntArray();
        // Here key 0 takes the R.color.white reference, which the primary table gives to keys 19
        // and 30 instead. Each table chooses its values on its own, and a value shared between
        // tables is written out again in each one.
        m.put(0, R.color.white);
        m.put(1, 2131232137);
        m.put(2, 2131232185);
        m.put(3, 2131231864);
        m.put(61, 2131231146);
        m.put(4, 2131232520);
        m.put(5, 2131232535);
        m.put(6, 2131232487);
        m.put(7, 2131231981);
        m.put(8, 2131232269);
        m.put(58, 2131232270);
        m.put(10, 2131232489);
        m.put(11, 2131232531);
        m.put(34, 2131232532);
        m.put(19, 2131100673);
        m.put(20, 2131099968);
        m.put(75, 2131099968);
        m.put(22, 2131099985);
        m.put(12, 2131232478);
        m.put(13, 2131099993);
        m.put(14, 2131232508);
        m.put(16, 2131232653);
        m.put(15, 2131232405);
        m.put(25, 2131100673);
        m.put(26, 2131099905);
        m.put(27, 2131232497);
        m.put(28, 2131232491);
        m.put(9, 2131099783);
        m.put(17, 2131232948);
        m.put(18, 2131232950);
        m.put(29, 2131099939);
        m.put(33, 2131099985);
        // Keys 31 and 72 hold equal values in the primary, tertiary, quaternary and senary tables.
        // Here they differ, so a change meant for both must be made on both lines.
        m.put(31, 2131233018);
        m.put(32, 2131231790);
        m.put(30, R.color.white);
        m.put(21, 2131099918);
        m.put(35, 2131232665);
        m.put(36, 2131231007);
        m.put(37, 2131100003);
        m.put(38, 2131100543);
        m.put(39, 2131099783);
        m.put(40, 2131100003);
        m.put(41, 2131099911);
        m.put(42, 2131099918);
        m.put(43, 2131099985);
        m.put(44, 2131100673);
        m.put(60, 2131099905);
        m.put(45, 2131232768);
        m.put(46, 2131230853);
        m.put(47, 2131099905);
        m.put(48, 2131230844);
        m.put(49, 2131230838);
        m.put(50, 2131230868);
        m.put(51, 2131231243);
        m.put(52, 2131232095);
        m.put(53, 2131099968);
        m.put(54, 2131231638);
        m.put(55, 2131231645);
        m.put(56, 2131231755);
        m.put(57, 2131232423);
        m.put(59, 2131231614);
        m.put(62, 2131100055);
        m.put(63, 2131231819);
        m.put(64, 2131231781);
        m.put(65, 2131232972);
        m.put(66, R.color.white);
        m.put(67, 2131100005);
        m.put(68, 2131232963);
        m.put(69, 2131232966);
        m.put(70, 2131099918);
        m.put(71, 2131232387);
        m.put(72, 2131230929);
        m.put(73, 2131099968);
        m.put(74, 2131099918);
        // Key 76 repeats the value of key 36 in this table. In the quinary table, key 76 matches
        // key 72 instead.
        m.put(76, 2131231007);
        m.put(77, 2131099968);
        m.put(78, 2131099918);
        m.put(79, R.color.white);
        m.put(80, 2131099905);
        m.put(81, 2131230976);
        m.put(82, 2131231294);
        m.put(83, 2131231292);
        m.put(84, 2131232484);
        m.put(85, 2131231190);
        m.put(86, 2131099833);
        m.put(93, 2131099783);
        m.put(94, 2131231055);
        m.put(95, 2131099968);
        m.put(96, 2131099968);
        m.put(98, 2131099980);
        m.put(99, 2131099985);
        m.put(100, 2131100303);
        m.put(101, 2131100053);
        m.put(102, 2131100472);
        // The overlay call falls before key 103 is put, but the ten overlay keys do not collide
        // with any key set here, so the order of the two does not matter.
        addSecondaryOverlayEntries(m);
        // Key 103 is set only in this table and the quinary one, so the other four tables return 0
        // for it.
        m.put(103, 2131100055);
        m.put(104, 2131100241);
        // Key 105 uses the R.color.black reference here and in the quinary table. The other four
        // tables use a literal value instead.
        m.put(105, R.color.black);
        m.put(106, 2131099783);
        m.put(107, 2131230865);
        m.put(108, 2131232287);
        return m;
    }

    /**
     * Same key set as the primary table, with values that differ key by key. Several literals are
     * shared with other tables: key 6, key 14, key 52, key 106 and key 107 match the primary
     * table.
     */
    public static SparseIntArray createTertiaryMap() {
        SparseIntArray m = new SparseIntArray();
        m.put(0, 2131100474);
        m.put(1, 2131232139);
        m.put(2, 2131232186);
        m.put(3, 2131232353);
        m.put(61, 2131231148);
        m.put(4, 2131232209);
        m.put(5, 2131232274);
        m.put(6, 2131232487);
        m.put(7, 2131232314);
        m.put(19, R.color.white);
        m.put(20, 2131100490);
        m.put(75, 2131100477);
        m.put(22, 2131100493);
        m.put(12, 2131232480);
        m.put(13, 2131100474);
        m.put(16, 2131232655);
        m.put(15, 2131232408);
        m.put(14, 2131232508);
        m.put(25, 2131100673);
        m.put(30, R.color.white);
        m.put(21, 2131099918);
        m.put(26, 2131100491);
        m.put(27, 2131232499);
        m.put(28, 2131232493);
        m.put(9, 2131100491);
        m.put(17, 2131232957);
        m.put(18, 2131232952);
        m.put(29, 2131100476);
        m.put(33, 2131100476);
        m.put(31, 2131233020);
        m.put(32, 2131230862);
        m.put(35, 2131232667);
        m.put(36, 2131231009);
        m.put(37, 2131100491);
        m.put(38, 2131100480);
        m.put(39, 2131100486);
        m.put(40, 2131100491);
        m.put(41, 2131100480);
        m.put(42, 2131100477);
        m.put(43, 2131100481);
        m.put(44, 2131100474);
        m.put(60, 2131100491);
        m.put(45, 2131232770);
        m.put(46, 2131230855);
        m.put(47, 2131100491);
        m.put(48, 2131230848);
        m.put(49, 2131230840);
        m.put(50, 2131230870);
        m.put(51, 2131231245);
        m.put(52, 2131232095);
        m.put(53, 2131100491);
        m.put(54, 2131231641);
        m.put(55, 2131231647);
        m.put(56, 2131231757);
        m.put(57, 2131232426);
        m.put(59, 2131231616);
        m.put(62, 2131100477);
        m.put(63, 2131231817);
        m.put(64, 2131231783);
        m.put(65, 2131232973);
        m.put(66, 2131100708);
        m.put(67, 2131100490);
        m.put(68, 2131232961);
        m.put(69, 2131232968);
        m.put(70, 2131100477);
        m.put(71, 2131232389);
        m.put(72, 2131233020);
        m.put(73, 2131100480);
        m.put(74, 2131100480);
        m.put(93, 2131100479);
        m.put(94, 2131231056);
        m.put(95, 2131100491);
        m.put(96, 2131100479);
        m.put(98, 2131100474);
        m.put(99, 2131100484);
        m.put(100, 2131100491);
        m.put(101, 2131100480);
        m.put(102, 2131100478);
        // As in the primary builder, the tertiary overlay's keys are disjoint from this method's
        // own keys. The call's position changes nothing unless a shared key is added later.
        addTertiaryOverlayEntries(m);
        m.put(104, 2131100474);
        m.put(105, 2131100491);
        m.put(106, 2131099783);
        m.put(107, 2131230865);
        m.put(108, 2131232290);
        return m;
    }

    /**
     * Same key set as the primary table. Key 95 here holds a value unlike key 100, whereas the
     * primary and tertiary tables give both keys the same value.
     */
    public static SparseIntArray createQuaternaryMap() {
        SparseIntArray m = new SparseIntArray();
        m.put(0, 2131100494);
        m.put(1, 2131232140);
        m.put(2, 2131232187);
        m.put(3, 2131232354);
        m.put(61, 2131231149);
        m.put(4, 2131232210);
        m.put(5, 2131232275);
        m.put(6, 2131232487);
        m.put(7, 2131232315);
        m.put(19, R.color.white);
        m.put(20, 2131100511);
        m.put(75, 2131100497);
        m.put(22, 2131100514);
        m.put(12, 2131232481);
        m.put(13, 2131100494);
        m.put(16, 2131232656);
        m.put(15, 2131232409);
        m.put(14, 2131232508);
        m.put(25, 2131100673);
        m.put(30, R.color.white);
        m.put(21, 2131099918);
        m.put(26, 2131100512);
        m.put(27, 2131232500);
        m.put(28, 2131232494);
        m.put(9, 2131100512);
        m.put(17, 2131232958);
        m.put(18, 2131232953);
        m.put(29, 2131100496);
        m.put(33, 2131100496);
        m.put(31, 2131233021);
        m.put(32, 2131230863);
        m.put(35, 2131232668);
        m.put(36, 2131231010);
        m.put(37, 2131100512);
        m.put(38, 2131100499);
        m.put(39, 2131100507);
        m.put(40, 2131100512);
        m.put(41, 2131100499);
        m.put(42, 2131100497);
        m.put(43, 2131100501);
        m.put(44, 2131100494);
        m.put(60, 2131100512);
        m.put(45, 2131232771);
        m.put(46, 2131230856);
        m.put(47, 2131100512);
        m.put(48, 2131230849);
        m.put(49, 2131230841);
        m.put(50, 2131230871);
        m.put(51, 2131231246);
        m.put(52, 2131232095);
        m.put(53, 2131100512);
        m.put(54, 2131231642);
        m.put(55, 2131231648);
        m.put(56, 2131231758);
        m.put(57, 2131232427);
        m.put(59, 2131231617);
        m.put(62, 2131100497);
        m.put(63, 2131231818);
        m.put(64, 2131231784);
        m.put(65, 2131232973);
        m.put(66, 2131100708);
        m.put(67, 2131100511);
        m.put(68, 2131232962);
        m.put(69, 2131232969);
        m.put(70, 2131100497);
        m.put(71, 2131232390);
        m.put(72, 2131233021);
        m.put(73, 2131100499);
        m.put(74, 2131100499);
        m.put(93, 2131100503);
        m.put(94, 2131231059);
        m.put(95, 2131100207);
        m.put(96, 2131100503);
        m.put(98, 2131100494);
        m.put(99, 2131100504);
        m.put(100, 2131100512);
        m.put(101, 2131100499);
        m.put(102, 2131100498);
        // The quaternary overlay fills keys 87 to 92 and 109 to 112, completing the same key set
        // as the primary table.
        addQuaternaryOverlayEntries(m);
        m.put(104, 2131100494);
        m.put(105, 2131100512);
        m.put(106, 2131099783);
        m.put(107, 2131230865);
        m.put(108, 2131232289);
        return m;
    }

    /**
     * This builder has the most distinct key set. It lacks 8, 10, 11, 34, 58 and 64, has 76 to 86
     * and 103 like the secondary table, and is the only one to set key 97. Several values that the
     * other five tables share differ here, such as keys 6, 14, 52, 106 and 107.
     */
    public static SparseIntArray createQuinaryMap() {
        SparseIntArray m = new SparseIntArray();
        m.put(0, 2131099711);
        m.put(1, 2131232141);
        m.put(2, 2131232189);
        m.put(3, 2131231874);
        m.put(61, 2131231150);
        m.put(4, 2131232521);
        m.put(5, 2131232536);
        m.put(6, 2131232488);
        m.put(7, 2131231982);
        m.put(12, 2131232482);
        // Key 14 differs from the value that all five other tables share for this key.
        m.put(14, 2131232509);
        m.put(13, 2131099944);
        m.put(16, 2131232657);
        m.put(15, 2131232406);
        m.put(19, 2131100710);
        m.put(20, 2131100678);
        m.put(75, 2131100678);
        m.put(22, 2131100022);
        m.put(25, 2131100680);
        m.put(26, 2131100708);
        m.put(27, 2131232501);
        m.put(28, 2131232495);
        m.put(9, 2131100711);
        m.put(17, 2131232949);
        m.put(18, 2131232954);
        m.put(29, 2131099944);
        m.put(33, 2131099944);
        m.put(31, 2131233022);
        m.put(32, 2131231791);
        m.put(30, 2131100708);
        m.put(21, 2131100706);
        m.put(35, 2131232669);
        m.put(36, 2131232785);
        m.put(37, 2131100710);
        m.put(38, 2131100646);
        m.put(39, 2131100389);
        m.put(40, 2131100710);
        m.put(41, 2131100646);
        m.put(42, 2131100646);
        m.put(60, 2131100710);
        m.put(43, 2131099944);
        m.put(44, 2131099711);
        m.put(45, 2131232772);
        m.put(46, 2131230857);
        m.put(47, 2131100708);
        m.put(48, 2131230850);
        m.put(49, 2131230842);
        m.put(50, 2131230872);
        m.put(51, 2131231247);
        // Key 52 here is the only value for this key that is not shared by all the other tables.
        m.put(52, 2131231788);
        m.put(53, 2131100651);
        m.put(54, 2131231643);
        m.put(55, 2131231649);
        m.put(56, 2131231759);
        m.put(57, 2131232424);
        m.put(59, 2131231618);
        m.put(62, 2131100054);
        m.put(63, 2131231820);
        // Key 64 is skipped here, so get(64) on this table returns 0 or the caller's default,
        // while the five other tables have an entry.
        m.put(65, 2131232973);
        m.put(66, 2131100708);
        m.put(67, 2131100678);
        m.put(68, 2131232964);
        m.put(69, 2131232970);
        m.put(70, 2131100560);
        m.put(71, 2131232391);
        // Keys 72 and 76 hold the same value here. In the secondary table, key 76 instead matches
        // key 36.
        m.put(72, 2131231011);
        m.put(73, 2131100678);
        m.put(74, 2131099918);
        m.put(76, 2131231011);
        m.put(77, 2131100708);
        m.put(78, 2131100679);
        m.put(79, 2131100710);
        m.put(80, 2131100710);
        m.put(81, 2131230977);
        m.put(82, 2131231295);
        m.put(83, 2131231293);
        m.put(84, 2131232485);
        m.put(85, 2131231191);
        m.put(86, 2131100181);
        m.put(93, 2131100389);
        m.put(94, 2131231057);
        m.put(95, 2131100679);
        m.put(96, 2131099944);
        // Key 97 appears in no other builder, so lookups of 97 on the other five tables return 0
        // or the caller's default.
        m.put(97, 2131099944);
        m.put(98, 2131099946);
        m.put(99, 2131099944);
        m.put(100, 2131100321);
        m.put(101, 2131100057);
        m.put(102, 2131100515);
        // As in the other builders, the quinary overlay's ten keys do not overlap any key set
        // here, so moving the call leaves the result the same.
        addQuinaryOverlayEntries(m);
        m.put(103, 2131100054);
        m.put(104, 2131100681);
        m.put(105, R.color.black);
        m.put(106, 2131100328);
        m.put(107, 2131230866);
        m.put(108, 2131232291);
        return m;
    }

    /**
     * Same key set as the primary table. Key 99 holds a value from outside this table's other
     * entries, while most other values repeat within the table, for example the value of key 0 at
     * keys 13, 44, 98 and 104.
     */
    public static SparseIntArray createSenaryMap() {
        SparseIntArray m = new SparseIntArray();
        m.put(0, 2131100517);
        m.put(1, 2131232143);
        m.put(2, 2131232190);
        m.put(3, 2131232355);
        m.put(61, 2131231151);
        m.put(4, 2131232211);
        m.put(5, 2131232276);
        m.put(6, 2131232487);
        m.put(7, 2131232316);
        m.put(19, R.color.white);
        m.put(20, 2131100532);
        m.put(75, 2131100520);
        m.put(22, 2131100535);
        m.put(12, 2131232483);
        m.put(13, 2131100517);
        m.put(16, 2131232658);
        m.put(15, 2131232410);
        m.put(14, 2131232508);
        m.put(25, 2131100673);
        m.put(30, R.color.white);
        m.put(21, 2131099918);
        m.put(26, 2131100533);
        m.put(27, 2131232502);
        m.put(28, 2131232496);
        m.put(9, 2131100533);
        m.put(17, 2131232959);
        m.put(18, 2131232955);
        m.put(29, 2131100519);
        m.put(33, 2131100519);
        m.put(31, 2131233023);
        m.put(32, 2131230864);
        m.put(35, 2131232670);
        m.put(36, 2131231012);
        m.put(37, 2131100533);
        m.put(38, 2131100522);
        m.put(39, 2131100528);
        m.put(40, 2131100533);
        m.put(41, 2131100522);
        m.put(42, 2131100520);
        m.put(43, 2131100523);
        m.put(44, 2131100517);
        m.put(60, 2131100533);
        m.put(45, 2131232773);
        m.put(46, 2131230858);
        m.put(47, 2131100533);
        m.put(48, 2131230851);
        m.put(49, 2131230843);
        m.put(50, 2131230873);
        m.put(51, 2131231248);
        m.put(52, 2131232095);
        m.put(53, 2131100533);
        m.put(54, 2131231644);
        m.put(55, 2131231650);
        m.put(56, 2131231760);
        m.put(57, 2131232428);
        m.put(59, 2131231619);
        m.put(62, 2131100520);
        m.put(63, 2131231821);
        m.put(64, 2131231785);
        m.put(65, 2131232973);
        m.put(66, 2131100708);
        m.put(67, 2131100532);
        m.put(68, 2131232965);
        m.put(69, 2131232971);
        m.put(70, 2131100520);
        m.put(71, 2131232392);
        m.put(72, 2131233023);
        m.put(73, 2131100522);
        m.put(74, 2131100522);
        m.put(93, 2131100525);
        m.put(94, 2131231058);
        m.put(95, 2131100533);
        m.put(96, 2131100525);
        m.put(98, 2131100517);
        m.put(99, 2131100244);
        m.put(100, 2131100533);
        m.put(101, 2131100522);
        m.put(102, 2131100521);
        // The senary overlay supplies this table's keys 87 to 92 and 109 to 112.
        addSenaryOverlayEntries(m);
        m.put(104, 2131100517);
        m.put(105, 2131100533);
        m.put(106, 2131099783);
        m.put(107, 2131230865);
        m.put(108, 2131232292);
        return m;
    }

    /**
     * Writes the same ten keys as every overlay method, 87 to 92 and 109 to 112, into the given
     * table in place and returns nothing. Because put replaces any existing value, applying this
     * to a table built by another method overwrites that table's ten overlay entries. A null table
     * throws NullPointerException on the first put.
     */
    public static void addPrimaryOverlayEntries(SparseIntArray m) {
        m.put(87, 2131232440);
        m.put(88, 2131232462);
        m.put(89, 2131232430);
        m.put(92, 2131232452);
        m.put(109, 2131232441);
        m.put(110, 2131232463);
        m.put(111, 2131232431);
        m.put(112, 2131232453);
        m.put(90, 2131100456);
        m.put(91, 2131100464);
    }

    /**
     * Writes the same ten keys as the primary overlay. Its values are used by createSecondaryMap,
     * and calling it again on the same table only rewrites the same values.
     */
    public static void addSecondaryOverlayEntries(SparseIntArray m) {
        m.put(87, 2131232432);
        m.put(88, 2131232454);
        m.put(89, 2131232442);
        m.put(92, 2131232464);
        m.put(109, 2131232435);
        m.put(110, 2131232457);
        m.put(111, 2131232443);
        m.put(112, 2131232465);
        m.put(90, 2131100033);
        m.put(91, 2131099783);
    }

    /**
     * Writes the same ten keys into the given table in place. createTertiaryMap calls it between
     * keys 102 and 104.
     */
    public static void addTertiaryOverlayEntries(SparseIntArray m) {
        m.put(87, 2131232444);
        m.put(88, 2131232466);
        m.put(89, 2131232436);
        m.put(92, 2131232458);
        m.put(109, 2131232445);
        m.put(110, 2131232467);
        m.put(111, 2131232437);
        m.put(112, 2131232459);
        m.put(90, 2131100479);
        m.put(91, 2131100486);
    }

    /**
     * Writes the same ten keys into the given table in place. createQuaternaryMap depends on it
     * for all of its keys from 87 to 92 and 109 to 112.
     */
    public static void addQuaternaryOverlayEntries(SparseIntArray m) {
        m.put(87, 2131232446);
        m.put(88, 2131232468);
        m.put(89, 2131232438);
        m.put(92, 2131232460);
        m.put(109, 2131232447);
        m.put(110, 2131232469);
        m.put(111, 2131232439);
        m.put(112, 2131232461);
        m.put(90, 2131100503);
        m.put(91, 2131100500);
    }

    /**
     * Writes the same ten keys into the given table in place. It is called before keys 103 to 108
     * are put, but none of those keys overlap, so order does not matter.
     */
    public static void addQuinaryOverlayEntries(SparseIntArray m) {
        m.put(87, 2131232433);
        m.put(88, 2131232455);
        m.put(89, 2131232448);
        m.put(92, 2131232470);
        m.put(109, 2131232434);
        m.put(110, 2131232456);
        m.put(111, 2131232449);
        m.put(112, 2131232471);
        m.put(90, 2131099706);
        m.put(91, 2131100389);
    }

    /**
     * Writes the same ten keys into the given table in place. Any key added here and also put
     * later in createSenaryMap would take the later value.
     */
    public static void addSenaryOverlayEntries(SparseIntArray m) {
        m.put(87, 2131232476);
        m.put(88, 2131232472);
        m.put(89, 2131232450);
        m.put(92, 2131232474);
        m.put(109, 2131232477);
        m.put(110, 2131232473);
        m.put(111, 2131232451);
        m.put(112, 2131232475);
        m.put(90, 2131100525);
        m.put(91, 2131100528);
    }
}
