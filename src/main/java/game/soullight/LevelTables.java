/*
 * Holds constant short id tables. Most of the sprite tables are private and can only be reached
 * through allIdTables, by their position in it. The label and skill tables are public and are used
 * by name. locationNames and locationMusicIds are parallel arrays matched by index.
 */
package game.soullight;

public final class LevelTables {
    /**
     * spriteIdsA is not listed in allIdTables. spriteIdsAM has the same contents and is the one
     * reachable by position.
     */
    public static final short spriteIdsA[] = {56,57};
    public static final short spriteIdsB[] = {0, 1};
    /**
     * Private tables like this one have no accessor, so their index in allIdTables is their only
     * handle, and reordering that list changes what every index means.
     */
    private static short spriteIdsK[] = {2, 3};
    public static final short spriteIdsC[] = {17, 18};
    private static short spriteIdsL[] = {4, 5};
    private static short spriteIdsM[] = {6, 7};
    private static short spriteIdsN[] = {8, 9};
    private static short spriteIdsO[] = {10, 11};
    private static short spriteIdsP[] = {12, 13};
    private static short spriteIdsQ[] = {100, 101};
    public static final short spriteIdsD[] = {14, 7};
    /**
     * Table lengths vary from two to five entries: spriteIdsAg has five, and spriteIdsAd,
     * spriteIdsAi and spriteIdsAI have three. Code reading a row of allIdTables has to use that
     * row's own length.
     */
    private static short spriteIdsR[] = {19, 20, 21, 22};
    /**
     * Several tables repeat ids from others. This one is the tail of spriteIdsR, spriteIdsAE
     * equals spriteIdsT, and spriteIdsAl equals spriteIdsN.
     */
    private static short spriteIdsS[] = {21,22};
    private static short spriteIdsT[] = {23,24};
    private static short spriteIdsU[] = {3,25};
    private static short spriteIdsV[] = {26,27};
    private static short spriteIdsW[] = {28,29};
    private static short spriteIdsX[] = {140,141};
    private static short spriteIdsY[] = {102,110,10,11};
    private static short spriteIdsZ[] = {102,110,93,94};
    private static short spriteIdsAa[] = {8, 9,112,113};
    private static short spriteIdsAb[] = {50, 11,112,113};
    private static short spriteIdsAc[] = {8, 9,119,120};
    private static short spriteIdsAd[] = {112,113,121};
    private static short spriteIdsAe[] = {8,9,122,123};
    private static short spriteIdsAf[] = {10,11,122,123};
    private static short spriteIdsAg[] = {10,11,122,123,132};
    private static short spriteIdsAh[] = {124,125};
    private static short spriteIdsAi[] = {126,6,127};
    private static short spriteIdsAj[] = {128,129};
    private static short spriteIdsAk[] = {88,89};
    private static short spriteIdsAl[] = {8,9};
    private static short spriteIdsAm[] = {90,91};
    private static short spriteIdsAn[] = {35,36};
    private static short spriteIdsAo[] = {37,38};
    private static short spriteIdsAp[] = {102,36};
    private static short spriteIdsAq[] = {110,38};
    private static short spriteIdsAr[] = {119, 120};
    private static short spriteIdsAs[] = {83,84,119,120};
    private static short spriteIdsAt[] = {17,18,2, 3};
    private static short spriteIdsAu[] = {146,147};
    private static short spriteIdsAv[] = {92,36};
    private static short spriteIdsAw[] = {142,143};
    private static short spriteIdsAx[] = {148, 149, 150, 151};
    private static short spriteIdsAy[] = {152, 153, 150, 151};
    private static short spriteIdsAz[] = {154,155,156,157};
    private static short spriteIdsAA[] = {158,159,156,157};
    private static short spriteIdsAB[] = {160,161};
    private static short spriteIdsAC[] = {164,165};
    private static short spriteIdsAD[] = {162,163};
    private static short spriteIdsAE[] = {23,24};
    private static short spriteIdsAF[] = {144,145};
    private static short spriteIdsAG[] = {166,167,168,169};
    private static short spriteIdsAH[] = {170,171,172,173};
    private static short spriteIdsAI[] = {174,175,176};
    private static short spriteIdsAJ[] = {177,178,179,180};
    /**
     * The id 181 appears twice here, so the table has four slots but only three distinct ids.
     */
    private static short spriteIdsAK[] = {181,181,182,169};

    /**
     * These public tables are not in allIdTables. Some of them share pairs with each other; for
     * example, mpLabel's {48,49} also opens magicAttackLabel, skillIdsT2 and skillIdsD2.
     */
    public static final short skillIdsE[] = {15, 16};
    public static final short skillIdsF[] = {56, 57};
    public static final short strengthLabel[] = {39, 40};
    public static final short agilityLabel[] = {41, 31};
    public static final short enduranceLabel[] = {42, 5};
    public static final short intelligenceLabel[] = {43, 39};
    public static final short physicalAttackLabel[] = {46, 47, 44, 45};
    public static final short magicAttackLabel[] = {48, 49, 44, 45};
    public static final short physicalDefenseLabel[] = {46, 47, 50, 51};
    public static final short magicDefenseLabel[] = {48, 49, 50, 51};
    public static final short skillIdsO2[] = {74, 75, 76, 77};
    public static final short hpLabel[] = {68,69};
    public static final short mpLabel[] = {48,49};
    public static final short skillIdsR2[] = {52,53, 54,55};
    private static short skillIdsS2[] = {68,69, 54,55};
    public static final short skillIdsT2[] = {48,49, 54,55};
    public static final short skillIdsU2[] = {69,111,70};
    public static final short skillIdsV2[] = {18,71,70};
    public static final short skillIdsW2[] = {72,45,73};
    public static final short skillIdsX2[] = {72,45,74,75};
    public static final short skillIdsY2[] = {103,104,70};
    public static final short statusLabel[] = {162,163};
    public static final short skillIdsZ2[] = {103,104,118};
    public static final short skillIdsA2[] = {14,15,61};
    public static final short skillIdsB2[] = {20,21,61};
    public static final short skillIdsC2[] = {64,65,66,67};
    public static final short skillIdsD2[] = {48,49,58,59};
    public static final short skillIdsE2[] = {95,96,66,67};
    public static final short skillIdsF2[] = {48,49,95,96};
    public static final short skillIdsG2[] = {115,116,117,118};

    /**
     * These two are declared here but placed between spriteIdsAs and spriteIdsAt in allIdTables,
     * so declaration order does not set the index.
     */
    private static short spriteIdsAL[] = {30,31,32,33};
    private static short spriteIdsAM[] = {56,57};

    /**
     * Static fields initialize in textual order, so every table listed here must be declared above
     * this line or its slot would be null. The rows are the same array objects as the named
     * fields, not copies. Indexing runs from spriteIdsB at 0 to spriteIdsAK at 57. For example,
     * allIdTables[9] is spriteIdsD, {14,7}, and allIdTables[38] is spriteIdsAM.
     */
    public static final short[] allIdTables[] = new short[][]{
        spriteIdsB,spriteIdsK,spriteIdsC,spriteIdsL,spriteIdsM,spriteIdsN,spriteIdsO,spriteIdsP,spriteIdsQ,
        spriteIdsD,spriteIdsR,spriteIdsS,spriteIdsT,spriteIdsU,spriteIdsV,spriteIdsW,spriteIdsX,spriteIdsY,spriteIdsZ,spriteIdsAa,spriteIdsAb,
        spriteIdsAc,spriteIdsAd,spriteIdsAe,spriteIdsAf,spriteIdsAg,spriteIdsAh,spriteIdsAi,spriteIdsAj,spriteIdsAk,spriteIdsAl,spriteIdsAm,spriteIdsAn,spriteIdsAo,spriteIdsAp,spriteIdsAq,
        spriteIdsAr,spriteIdsAs,spriteIdsAM,spriteIdsAL,spriteIdsAt,spriteIdsAu,spriteIdsAv,spriteIdsAw,spriteIdsAx,spriteIdsAy,spriteIdsAz,spriteIdsAA,spriteIdsAB,spriteIdsAC,spriteIdsAD,spriteIdsAE,spriteIdsAF,spriteIdsAG,spriteIdsAH,spriteIdsAI,spriteIdsAJ,spriteIdsAK
    };

    /**
     * These two tables sit outside allIdTables, like the other public tables.
     */
    public static final short skillIdsH2[] = new short[]{52,53, 70};
    public static final short skillIdsI2[] = new short[]{103,104, 95,96};

    /**
     * There are ten names, and locationMusicIds holds the music id for each name at the same
     * index. Adding a location means extending both arrays. Indices 2 and 3 share music id 5.
     */
    public static final String[] locationNames = {"主城", "赛城", "贝鲁雪山", "雪山深处", "德考拉洞穴", "艾莎冰晶洞", "非鲁沙漠", "坦菲亚遗迹", "帝王谷", "空中神殿"};
    public static final int[] locationMusicIds = {1, 6, 5, 5, 3, 4, 7, 3, 6, 8};
}
