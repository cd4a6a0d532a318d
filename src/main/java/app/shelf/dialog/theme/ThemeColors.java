/*
 * Keeps one SparseIntArray that maps small integer slots to resource IDs, filled by either the day
 * loader or the night loader. Each loader builds a new map, so switching mode replaces every entry
 * at once. The field stays null until one loader has run. Both loaders fill nearly the same slots,
 * so code that reads a slot gets that mode's counterpart resource.
 */
package app.shelf.dialog.theme;

import android.util.SparseIntArray;

import com.bytedance.sdk.openadsdk.adhost.R;

public class ThemeColors {

    /**
     * Null until loadDayColors or loadNightColors runs. It holds whichever map was built last.
     */
    public SparseIntArray colorResIds;

    /**
     * 加载日间模式使用的资源ID
     */
    public void loadDayColors() {
        // A fresh instance, so code that kept the previous map keeps seeing the previous mode's
        // values.
        colorResIds = new SparseIntArray();
        // Slot 64 holds a flag rather than a resource ID: 0 here and 1 in the night map, so
        // reading it shows which loader filled the map.
        colorResIds.put(64, 0);
        colorResIds.put(25, 2131232595);
        // SparseIntArray keeps its keys sorted, so the put order does not matter; slots 22, 23 and
        // 63 added further down sort into place.
        colorResIds.put(0, 2131100673);
        colorResIds.put(6, 2131099980);
        colorResIds.put(1, 2131232356);
        colorResIds.put(2, 2131232362);
        colorResIds.put(4, 2131100000);
        colorResIds.put(3, 2131099740);
        colorResIds.put(5, 2131232745);
        colorResIds.put(7, 2131232195);
        colorResIds.put(8, 2131100362);
        colorResIds.put(9, 2131100673);
        // The day map takes white from the imported R for slots 10, 17, 27, 42 and 48, while the
        // night map gives those slots numeric IDs.
        colorResIds.put(10, R.color.white);
        colorResIds.put(11, 2131232777);
        colorResIds.put(12, 2131232778);
        // Several slots share one ID, such as 13 and 14, or 15, 18 and 20. Changing one entry does
        // not change the others.
        colorResIds.put(13, 2131100756);
        colorResIds.put(14, 2131100756);
        colorResIds.put(15, 2131099905);
        colorResIds.put(16, 2131231631);
        colorResIds.put(17, R.color.white);
        colorResIds.put(18, 2131099905);
        colorResIds.put(19, 2131099924);
        colorResIds.put(20, 2131099905);
        colorResIds.put(21, 2131099965);
        colorResIds.put(27, R.color.white);
        colorResIds.put(28, 2131231102);
        colorResIds.put(31, 2131099968);
        colorResIds.put(32, 2131099914);
        colorResIds.put(33, 2131099784);
        colorResIds.put(34, 2131232584);
        colorResIds.put(35, 2131232563);
        colorResIds.put(36, 2131232579);
        colorResIds.put(37, 2131099740);
        colorResIds.put(38, 2131099784);
        colorResIds.put(40, 2131232559);
        colorResIds.put(41, 2131232564);
        colorResIds.put(43, 2131099965);
        colorResIds.put(42, R.color.white);
        colorResIds.put(46, 2131100330);
        colorResIds.put(47, 2131232589);
        colorResIds.put(48, R.color.white);
        colorResIds.put(57, 2131232095);
        colorResIds.put(58, 2131232570);
        colorResIds.put(59, 2131232581);
        colorResIds.put(60, 2131233356);
        colorResIds.put(62, 2131231412);
        // Added after slot 62 but stored in key order like every other slot.
        colorResIds.put(22, 2131100701);
        colorResIds.put(23, 2131099985);
        colorResIds.put(63, 2131099968);
        colorResIds.put(65, 2131231889);
        colorResIds.put(66, 2131231050);
        colorResIds.put(67, 2131100401);
        colorResIds.put(68, 2131100402);
        colorResIds.put(69, 2131233341);
        colorResIds.put(70, 2131100403);
        colorResIds.put(71, 2131231578);
        colorResIds.put(72, 2131232371);
        colorResIds.put(73, 2131232373);
        colorResIds.put(74, 2131232375);
        colorResIds.put(75, 2131232365);
        colorResIds.put(76, 2131232367);
        colorResIds.put(77, 2131232369);
        colorResIds.put(78, 2131099993);
        colorResIds.put(79, 2131100400);
        colorResIds.put(80, 2131100724);
        colorResIds.put(81, 2131232084);
        colorResIds.put(82, 2131230998);
        colorResIds.put(83, 2131231111);
        colorResIds.put(84, 2131231106);
        colorResIds.put(85, 2131100000);
        colorResIds.put(86, 2131231109);
        colorResIds.put(87, 2131231108);
        colorResIds.put(88, 2131233073);
        colorResIds.put(89, 2131233075);
        colorResIds.put(90, 2131233069);
        colorResIds.put(91, 2131233066);
        colorResIds.put(92, 2131099993);
        colorResIds.put(93, 2131099964);
        colorResIds.put(94, 2131100050);
        colorResIds.put(95, 2131233071);
        colorResIds.put(96, 2131233067);
        colorResIds.put(97, 2131233077);
        colorResIds.put(98, 2131100351);
    }

    /**
     * 加载夜间模式使用的资源ID
     */
    public void loadNightColors() {
        // Builds a separate map from scratch, so no day value survives a switch to night.
        colorResIds = new SparseIntArray();
        // Flag slot: 1 marks a map built by this loader.
        colorResIds.put(64, 1);
        colorResIds.put(25, 2131232561);
        // Slots 0 and 6 share one ID in the night map, while the day map gives them different IDs.
        colorResIds.put(0, 2131099711);
        colorResIds.put(6, 2131099711);
        colorResIds.put(1, 2131232357);
        colorResIds.put(2, 2131232363);
        colorResIds.put(4, 2131100646);
        colorResIds.put(3, 2131100688);
        colorResIds.put(5, 2131232746);
        colorResIds.put(7, 2131232196);
        colorResIds.put(8, 2131100364);
        colorResIds.put(9, 2131100680);
        colorResIds.put(10, 2131099711);
        colorResIds.put(11, 2131232780);
        colorResIds.put(12, 2131232779);
        colorResIds.put(13, 2131100370);
        colorResIds.put(14, 2131100370);
        colorResIds.put(15, 2131099905);
        colorResIds.put(16, 2131231632);
        colorResIds.put(17, 2131099711);
        colorResIds.put(18, 2131100679);
        colorResIds.put(19, 2131100676);
        colorResIds.put(20, 2131100679);
        colorResIds.put(21, 2131100676);
        colorResIds.put(27, 2131100688);
        colorResIds.put(28, 2131231098);
        colorResIds.put(31, 2131100676);
        colorResIds.put(32, 2131100678);
        colorResIds.put(33, 2131100348);
        colorResIds.put(34, 2131232585);
        colorResIds.put(35, 2131232572);
        colorResIds.put(36, 2131232586);
        colorResIds.put(37, 2131100688);
        colorResIds.put(38, 2131100348);
        colorResIds.put(40, 2131232560);
        colorResIds.put(41, 2131232565);
        colorResIds.put(43, 2131100674);
        colorResIds.put(42, 2131100676);
        colorResIds.put(46, 2131100380);
        colorResIds.put(47, 2131232590);
        colorResIds.put(48, 2131100688);
        colorResIds.put(57, 2131231788);
        colorResIds.put(58, 2131232571);
        colorResIds.put(59, 2131232582);
        colorResIds.put(60, 2131232591);
        colorResIds.put(62, 2131231413);
        colorResIds.put(22, 2131099709);
        colorResIds.put(23, 2131100552);
        colorResIds.put(63, 2131100646);
        colorResIds.put(65, 2131231890);
        colorResIds.put(66, 2131231051);
        colorResIds.put(67, 2131100688);
        colorResIds.put(68, 2131100646);
        colorResIds.put(69, 2131233342);
        colorResIds.put(70, 2131100676);
        // Slot 71, which loadDayColors fills, has no entry here, so get(71) after this loader
        // returns SparseIntArray's default of 0.
        colorResIds.put(72, 2131232372);
        colorResIds.put(73, 2131232374);
        colorResIds.put(74, 2131232376);
        colorResIds.put(75, 2131232366);
        colorResIds.put(76, 2131232368);
        colorResIds.put(77, 2131232370);
        colorResIds.put(78, 2131100648);
        colorResIds.put(79, 2131100349);
        colorResIds.put(80, 2131100749);
        colorResIds.put(81, 2131232085);
        colorResIds.put(82, 2131230999);
        colorResIds.put(83, 2131231112);
        colorResIds.put(84, 2131231107);
        colorResIds.put(85, 2131100646);
        colorResIds.put(86, 2131231110);
        // In the night map, slot 87 reuses the ID of slot 83, while the day map gives the two
        // slots different IDs.
        colorResIds.put(87, 2131231112);
        colorResIds.put(88, 2131233074);
        colorResIds.put(89, 2131233076);
        colorResIds.put(90, 2131233070);
        colorResIds.put(91, 2131233065);
        colorResIds.put(92, 2131100677);
        colorResIds.put(93, 2131100708);
        colorResIds.put(94, 2131100051);
        colorResIds.put(95, 2131233072);
        colorResIds.put(96, 2131233068);
        colorResIds.put(97, 2131233078);
        colorResIds.put(98, 2131100348);
    }
}
