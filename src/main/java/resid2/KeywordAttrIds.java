/*
 * Holds fixed int values: scalar constants from 0 to 126, and public int arrays that static
 * initializer blocks build once. The scalars are compile-time constants, so javac copies their
 * values into every class that reads them, and a changed value only reaches callers after they are
 * recompiled. Reading any array triggers initialization of this class, which runs every static
 * block top to bottom; each block fills a local array before assigning it to its final field.
 * Within every array the entries rise strictly, with no duplicates, while the same value can recur
 * across arrays at different positions.
 */
package resid2;

// Styleable attribute arrays and the indices of attributes within them.
public abstract class KeywordAttrIds {
  /**
   * The class is abstract and every member is static, so callers reach values through the class
   * and never create an instance. Scalar values repeat freely (abstractAttr, extendsAttr and
   * tokenA0 are all 1), so a value alone never identifies an array. Each scalar only makes sense
   * beside the one array it indexes, and it must be smaller than that array's length or the read
   * throws ArrayIndexOutOfBoundsException.
   */
  public static final int abstractAttr = 1;
  public static final int caseAttr = 12;
  public static final int classAttr = 7;
  /**
   * In the 29-entry finallyAttrs, 28 is the last position and holds 2130969828. It is also in
   * range for styleableS2 and styleableUpperL, but out of range for every shorter array.
   */
  public static final int constAttr = 28;
  public static final int defaultAttr = 9;
  public static final int doAttr = 17;
  public static final int extendsAttr = 1;
  public static final int finalAttr = 20;
  public static final int gotoAttr = 10;
  public static final int ifAttr = 3;
  public static final int implementsAttr = 4;
  public static final int importAttr = 3;
  public static final int instanceofAttr = 15;
  public static final int interfaceAttr = 0;
  public static final int nativeAttr = 5;
  public static final int packageAttr = 5;
  public static final int privateAttr = 2;
  public static final int protectedAttr = 2;
  public static final int publicAttr = 27;
  public static final int returnAttr = 2;
  public static final int staticAttr = 14;
  public static final int strictfpAttr = 26;
  public static final int superAttr = 3;
  /**
   * Position 0 is in range for every array except the two empty ones, forAttrs and styleableB.
   */
  public static final int switchAttr = 0;
  public static final int synchronizedAttr = 0;
  public static final int thisAttr = 25;
  public static final int throwAttr = 0;
  public static final int throwsAttr = 13;
  public static final int transientAttr = 6;
  public static final int tryAttr = 4;
  public static final int volatileAttr = 0;
  public static final int whileAttr = 22;
  public static final int tokenA = 7;
  public static final int tokenA0 = 1;
  public static final int tokenA1 = 13;
  public static final int tokenA2 = 8;
  public static final int tokenB = 8;
  public static final int tokenB1 = 16;
  public static final int tokenB2 = 9;
  public static final int tokenC = 9;
  public static final int tokenC0 = 0;
  public static final int tokenC1 = 17;
  public static final int tokenC2 = 10;
  public static final int tokenD = 10;
  public static final int tokenD0 = 1;
  public static final int tokenD1 = 18;
  public static final int tokenD2 = 11;
  public static final int tokenE = 11;
  public static final int tokenE0 = 2;
  public static final int tokenE1 = 19;
  public static final int tokenE2 = 12;
  public static final int tokenF = 12;
  public static final int tokenF0 = 3;
  public static final int tokenF1 = 20;
  public static final int tokenF2 = 13;
  public static final int tokenG = 13;
  public static final int tokenG0 = 4;
  public static final int tokenG1 = 21;
  public static final int tokenG2 = 14;
  public static final int tokenH = 14;
  public static final int tokenH0 = 5;
  public static final int tokenH1 = 23;
  public static final int tokenH2 = 15;
  public static final int tokenI = 15;
  public static final int tokenI1 = 24;
  public static final int tokenI2 = 16;
  public static final int tokenJ = 18;
  public static final int tokenJ0 = 0;
  public static final int tokenJ1 = 26;
  public static final int tokenJ2 = 17;
  public static final int tokenK = 19;
  public static final int tokenK0 = 1;
  public static final int tokenK2 = 18;
  public static final int tokenL0 = 2;
  public static final int tokenL1 = 0;
  public static final int tokenL2 = 19;
  public static final int tokenM = 0;
  public static final int tokenM0 = 3;
  public static final int tokenM1 = 1;
  public static final int tokenM2 = 20;
  public static final int tokenN = 1;
  public static final int tokenN0 = 4;
  public static final int tokenN1 = 2;
  public static final int tokenN2 = 21;
  /**
   * 86 exceeds the length of every array here except styleableUpperL (127 entries), so that is the
   * only array it can index without an exception; there it selects 2130969481.
   */
  public static final int tokenO = 86;
  public static final int tokenO0 = 5;
  public static final int tokenO1 = 3;
  public static final int tokenO2 = 22;
  /**
   * tokenP to tokenZ take 116 to 126 in steps of one, ending on styleableUpperL's last slot
   * (length 127, so 126). Only appending to that array leaves all eleven pointing where they did;
   * inserting earlier shifts every one of them onto a different value.
   */
  public static final int tokenP = 116;
  public static final int tokenP0 = 6;
  public static final int tokenP1 = 4;
  public static final int tokenP2 = 23;
  public static final int tokenQ = 117;
  public static final int tokenQ0 = 7;
  public static final int tokenQ2 = 24;
  public static final int tokenR = 118;
  public static final int tokenR0 = 8;
  public static final int tokenR1 = 0;
  public static final int tokenR2 = 25;
  public static final int tokenS = 119;
  public static final int tokenS0 = 9;
  public static final int tokenS1 = 1;
  public static final int tokenS2 = 26;
  public static final int tokenT = 120;
  public static final int tokenT0 = 10;
  public static final int tokenT1 = 2;
  public static final int tokenT2 = 27;
  public static final int tokenU = 121;
  public static final int tokenU0 = 11;
  public static final int tokenU1 = 3;
  public static final int tokenU2 = 28;
  public static final int tokenV = 122;
  public static final int tokenV0 = 12;
  public static final int tokenV1 = 4;
  /**
   * 29 is one past the end of finallyAttrs (last index 28); among these arrays only styleableS2
   * (30 entries) and styleableUpperL can take it.
   */
  public static final int tokenV2 = 29;
  public static final int tokenW = 123;
  public static final int tokenW0 = 13;
  public static final int tokenW1 = 5;
  public static final int tokenX = 124;
  public static final int tokenX0 = 14;
  public static final int tokenX1 = 6;
  public static final int tokenX2 = 0;
  public static final int tokenY = 125;
  public static final int tokenY0 = 15;
  public static final int tokenY1 = 7;
  public static final int tokenY2 = 4;
  public static final int tokenZ = 126;
  public static final int tokenZ0 = 16;
  public static final int tokenZ1 = 8;
  /**
   * The tokenLower values go no higher than 22, so each is in range for any array of at least 23
   * entries: styleableI0, styleableS1, finallyAttrs, styleableS2 and styleableUpperL.
   */
  public static final int tokenLowerA = 7;
  public static final int tokenLowerA1 = 17;
  public static final int tokenLowerA2 = 9;
  public static final int tokenLowerA3 = 0;
  public static final int tokenLowerB0 = 0;
  public static final int tokenLowerB1 = 18;
  public static final int tokenLowerB2 = 10;
  public static final int tokenLowerB3 = 1;
  public static final int tokenLowerC1 = 19;
  public static final int tokenLowerC2 = 11;
  public static final int tokenLowerC3 = 2;
  public static final int tokenLowerD = 1;
  public static final int tokenLowerD0 = 0;
  public static final int tokenLowerD1 = 20;
  public static final int tokenLowerD2 = 12;
  public static final int tokenLowerE = 2;
  public static final int tokenLowerE0 = 1;
  public static final int tokenLowerE1 = 21;
  public static final int tokenLowerE2 = 13;
  public static final int tokenLowerE3 = 0;
  public static final int tokenLowerF = 3;
  public static final int tokenLowerF0 = 2;
  public static final int tokenLowerF1 = 22;
  public static final int tokenLowerF3 = 1;
  public static final int tokenLowerG0 = 3;
  public static final int tokenLowerG2 = 0;
  public static final int tokenLowerG3 = 2;
  public static final int tokenLowerH = 0;
  public static final int tokenLowerH1 = 1;
  public static final int tokenLowerH2 = 1;
  public static final int tokenLowerI = 1;
  public static final int tokenLowerI0 = 0;
  public static final int tokenLowerI1 = 5;
  public static final int tokenLowerI2 = 2;
  public static final int tokenLowerJ = 2;
  public static final int tokenLowerJ0 = 1;
  public static final int tokenLowerJ1 = 7;
  public static final int tokenLowerJ2 = 3;
  public static final int tokenLowerK = 3;
  public static final int tokenLowerK0 = 2;
  public static final int tokenLowerK1 = 8;
  public static final int tokenLowerK2 = 4;
  public static final int tokenLowerL0 = 3;
  public static final int tokenLowerL2 = 5;
  public static final int tokenLowerM = 0;
  public static final int tokenLowerM1 = 0;
  public static final int tokenLowerM2 = 10;
  public static final int tokenLowerN = 1;
  public static final int tokenLowerN1 = 2;
  public static final int tokenLowerN2 = 11;
  public static final int tokenLowerO = 2;
  public static final int tokenLowerO0 = 0;
  public static final int tokenLowerO2 = 12;
  public static final int tokenLowerP = 3;
  public static final int tokenLowerP0 = 1;
  public static final int tokenLowerP2 = 13;
  public static final int tokenLowerQ = 4;
  public static final int tokenLowerQ0 = 2;
  public static final int tokenLowerQ1 = 0;
  public static final int tokenLowerQ2 = 14;
  public static final int tokenLowerR = 5;
  public static final int tokenLowerR0 = 3;
  public static final int tokenLowerR1 = 1;
  public static final int tokenLowerR2 = 15;
  public static final int tokenLowerS = 6;
  public static final int tokenLowerS0 = 4;
  public static final int tokenLowerT0 = 5;
  public static final int tokenLowerT1 = 1;
  public static final int tokenLowerT2 = 0;
  public static final int tokenLowerU = 1;
  public static final int tokenLowerU0 = 6;
  public static final int tokenLowerU1 = 2;
  public static final int tokenLowerU2 = 2;
  public static final int tokenLowerV = 2;
  public static final int tokenLowerV0 = 7;
  public static final int tokenLowerV1 = 5;
  public static final int tokenLowerV2 = 3;
  public static final int tokenLowerW = 3;
  public static final int tokenLowerW0 = 8;
  public static final int tokenLowerW1 = 6;
  public static final int tokenLowerW2 = 4;
  public static final int tokenLowerX = 4;
  public static final int tokenLowerX1 = 10;
  public static final int tokenLowerX2 = 5;
  public static final int tokenLowerY = 5;
  public static final int tokenLowerY1 = 11;
  public static final int tokenLowerY2 = 6;
  public static final int tokenLowerZ = 6;
  public static final int tokenLowerZ0 = 0;
  public static final int tokenLowerZ1 = 12;
  public static final int tokenLowerZ2 = 7;
  /**
   * 29 entries, so valid positions are 0 to 28. Ten of its values (2130968902 to 2130968907,
   * 2130969318, 2130969506, 2130969662 and 2130969814) also occur in styleableS2, but at other
   * positions. For example, 2130968902 is at 3 here and at 5 there, so an index into one array
   * cannot be reused for the other.
   */
  public static final int[] finallyAttrs;
  
  static {
    
    // The array is filled through a local and published last, so until this block ends the final
    // field is still null; a read made during class initialization, before this block runs, sees
    // null.
    int[] ids = new int[29];
    
    // Slots follow ascending value order. A new value has to go at its sorted place, which shifts
    // every later slot up by one and leaves any constant that pointed at a later slot aimed at the
    // wrong value.
    ids[0] = 2130968656;
    ids[1] = 2130968663;
    ids[2] = 2130968664;
    ids[3] = 2130968902;
    ids[4] = 2130968903;
    ids[5] = 2130968904;
    ids[6] = 2130968905;
    ids[7] = 2130968906;
    ids[8] = 2130968907;
    ids[9] = 2130968946;
    ids[10] = 2130968966;
    ids[11] = 2130968967;
    ids[12] = 2130968999;
    ids[13] = 2130969126;
    ids[14] = 2130969134;
    ids[15] = 2130969144;
    ids[16] = 2130969145;
    ids[17] = 2130969149;
    ids[18] = 2130969168;
    ids[19] = 2130969193;
    ids[20] = 2130969318;
    ids[21] = 2130969454;
    ids[22] = 2130969506;
    ids[23] = 2130969513;
    ids[24] = 2130969514;
    ids[25] = 2130969662;
    ids[26] = 2130969666;
    ids[27] = 2130969814;
    ids[28] = 2130969828;
    finallyAttrs = ids;
  }
  
  /**
   * One entry, so 0 is the only valid position; its value 16842931 is also styleableX0[0].
   */
  public static final int[] elseAttrs;
  
  static {
    
    int[] ids = new int[1];
    
    ids[0] = 16842931;
    elseAttrs = ids;
  }
  
  /**
   * One entry at position 0; 16843071 appears in no other array of this class.
   */
  public static final int[] catchAttrs;
  
  static {
    
    int[] ids = new int[1];
    
    ids[0] = 16843071;
    catchAttrs = ids;
  }
  
  /**
   * Zero length: any indexed read throws ArrayIndexOutOfBoundsException and a for-each over it
   * does nothing, so callers must not assume a first element.
   */
  public static final int[] forAttrs;
  
  static {
    
    int[] ids = new int[0];
    forAttrs = ids;
  }
  
  /**
   * Six entries, five of which also appear in finallyAttrs: positions 0, 1, 3, 4 and 5 here hold
   * what finallyAttrs keeps at 0, 1, 13, 26 and 28. Only 2130968817 at position 2 is unique to
   * this array.
   */
  public static final int[] newAttrs;
  
  static {
    
    int[] ids = new int[6];
    
    ids[0] = 2130968656;
    ids[1] = 2130968663;
    ids[2] = 2130968817;
    ids[3] = 2130969126;
    ids[4] = 2130969666;
    ids[5] = 2130969828;
    newAttrs = ids;
  }
  
  /**
   * Two entries, positions 0 and 1; neither value occurs in any other array here.
   */
  public static final int[] continueAttrs;
  
  static {
    
    int[] ids = new int[2];
    
    ids[0] = 2130969030;
    ids[1] = 2130969174;
    continueAttrs = ids;
  }
  
  /**
   * Eight entries; only the first, 16842994, is shared, appearing again as styleableD3[1]. The
   * values 2130969307 and 2130969308 fall exactly in the gap of styleableUpperL's run from
   * 2130969303 to 2130969317, so the two arrays do not overlap there.
   */
  public static final int[] breakAttrs;
  
  static {
    
    int[] ids = new int[8];
    
    ids[0] = 16842994;
    ids[1] = 2130968730;
    ids[2] = 2130968733;
    ids[3] = 2130969307;
    ids[4] = 2130969308;
    ids[5] = 2130969450;
    ids[6] = 2130969604;
    ids[7] = 2130969612;
    breakAttrs = ids;
  }
  
  /**
   * Another zero-length array, allocated separately from forAttrs, so the two have equal contents
   * but forAttrs == styleableB is false.
   */
  public static final int[] styleableB;
  
  static {
    
    int[] ids = new int[0];
    styleableB = ids;
  }
  
  public static final int[] styleableC;
  
  static {
    
    int[] ids = new int[4];
    
    ids[0] = 16843033;
    ids[1] = 2130969632;
    ids[2] = 2130969811;
    ids[3] = 2130969812;
    styleableC = ids;
  }
  
  /**
   * Four entries; its first value, 16843074, also appears in styleableQ1, so the same value has
   * position 0 here and 2 there.
   */
  public static final int[] styleableG;
  
  static {
    
    int[] ids = new int[4];
    
    ids[0] = 16843074;
    ids[1] = 2130969805;
    ids[2] = 2130969806;
    ids[3] = 2130969807;
    styleableG = ids;
  }
  
  /**
   * Seven entries; position 0 holds 16842804, which is also position 0 of styleableT and
   * styleableS1.
   */
  public static final int[] styleableL;
  
  static {
    
    int[] ids = new int[7];
    
    ids[0] = 16842804;
    ids[1] = 16843117;
    ids[2] = 16843118;
    ids[3] = 16843119;
    ids[4] = 16843120;
    ids[5] = 16843666;
    ids[6] = 16843667;
    styleableL = ids;
  }
  
  /**
   * 22 entries (0 to 21). Its last four values, 2130969099, 2130969109, 2130969710 and 2130969766,
   * are also the last four of styleableF2: at positions 18 to 21 here and 12 to 15 there.
   */
  public static final int[] styleableT;
  
  static {
    
    int[] ids = new int[22];
    
    ids[0] = 16842804;
    ids[1] = 2130968650;
    ids[2] = 2130968651;
    ids[3] = 2130968652;
    ids[4] = 2130968653;
    ids[5] = 2130968654;
    ids[6] = 2130968980;
    ids[7] = 2130968981;
    ids[8] = 2130968982;
    ids[9] = 2130968983;
    ids[10] = 2130968985;
    ids[11] = 2130968986;
    ids[12] = 2130968987;
    ids[13] = 2130968988;
    ids[14] = 2130969003;
    ids[15] = 2130969063;
    ids[16] = 2130969099;
    ids[17] = 2130969109;
    ids[18] = 2130969219;
    ids[19] = 2130969300;
    ids[20] = 2130969710;
    ids[21] = 2130969766;
    styleableT = ids;
  }
  
  /**
   * 127 entries, the largest array, and the only one long enough for positions above 29, such as
   * tokenO's 86 and tokenZ's 126. It shares 16842926 (here at 1) with styleableG1[0], and
   * 2130969144 (here at 71) with finallyAttrs[15].
   */
  public static final int[] styleableUpperL;
  
  static {
    
    // With 127 separate assignments, a skipped index would leave that slot at its default 0 and a
    // doubled index would overwrite a value; checking that the values still ascend slot by slot
    // catches both.
    int[] ids = new int[127];
    
    ids[0] = 16842839;
    ids[1] = 16842926;
    ids[2] = 2130968580;
    ids[3] = 2130968581;
    ids[4] = 2130968582;
    ids[5] = 2130968583;
    ids[6] = 2130968584;
    ids[7] = 2130968585;
    ids[8] = 2130968586;
    ids[9] = 2130968587;
    ids[10] = 2130968588;
    ids[11] = 2130968589;
    ids[12] = 2130968590;
    ids[13] = 2130968591;
    ids[14] = 2130968592;
    ids[15] = 2130968594;
    ids[16] = 2130968595;
    ids[17] = 2130968596;
    ids[18] = 2130968597;
    ids[19] = 2130968598;
    ids[20] = 2130968599;
    ids[21] = 2130968600;
    ids[22] = 2130968601;
    ids[23] = 2130968602;
    ids[24] = 2130968603;
    ids[25] = 2130968604;
    ids[26] = 2130968605;
    ids[27] = 2130968606;
    ids[28] = 2130968607;
    ids[29] = 2130968608;
    ids[30] = 2130968609;
    ids[31] = 2130968610;
    ids[32] = 2130968611;
    ids[33] = 2130968612;
    ids[34] = 2130968618;
    ids[35] = 2130968623;
    ids[36] = 2130968624;
    ids[37] = 2130968625;
    ids[38] = 2130968626;
    ids[39] = 2130968647;
    ids[40] = 2130968703;
    ids[41] = 2130968722;
    ids[42] = 2130968723;
    ids[43] = 2130968724;
    ids[44] = 2130968725;
    ids[45] = 2130968726;
    ids[46] = 2130968735;
    ids[47] = 2130968736;
    ids[48] = 2130968764;
    ids[49] = 2130968775;
    ids[50] = 2130968830;
    ids[51] = 2130968831;
    ids[52] = 2130968832;
    ids[53] = 2130968834;
    ids[54] = 2130968835;
    ids[55] = 2130968836;
    ids[56] = 2130968837;
    ids[57] = 2130968862;
    ids[58] = 2130968864;
    ids[59] = 2130968886;
    ids[60] = 2130968917;
    ids[61] = 2130968963;
    ids[62] = 2130968964;
    ids[63] = 2130968965;
    ids[64] = 2130968969;
    ids[65] = 2130968974;
    ids[66] = 2130968992;
    ids[67] = 2130968993;
    ids[68] = 2130968996;
    ids[69] = 2130968997;
    ids[70] = 2130968998;
    ids[71] = 2130969144;
    ids[72] = 2130969162;
    ids[73] = 2130969303;
    ids[74] = 2130969304;
    ids[75] = 2130969305;
    ids[76] = 2130969306;
    ids[77] = 2130969309;
    ids[78] = 2130969310;
    ids[79] = 2130969311;
    ids[80] = 2130969312;
    ids[81] = 2130969313;
    ids[82] = 2130969314;
    ids[83] = 2130969315;
    ids[84] = 2130969316;
    ids[85] = 2130969317;
    ids[86] = 2130969481;
    ids[87] = 2130969482;
    ids[88] = 2130969483;
    ids[89] = 2130969505;
    ids[90] = 2130969507;
    ids[91] = 2130969534;
    ids[92] = 2130969538;
    ids[93] = 2130969539;
    ids[94] = 2130969540;
    ids[95] = 2130969572;
    ids[96] = 2130969576;
    ids[97] = 2130969577;
    ids[98] = 2130969578;
    ids[99] = 2130969623;
    ids[100] = 2130969624;
    ids[101] = 2130969674;
    ids[102] = 2130969733;
    ids[103] = 2130969735;
    ids[104] = 2130969736;
    ids[105] = 2130969737;
    ids[106] = 2130969739;
    ids[107] = 2130969740;
    ids[108] = 2130969741;
    ids[109] = 2130969742;
    ids[110] = 2130969754;
    ids[111] = 2130969755;
    ids[112] = 2130969831;
    ids[113] = 2130969832;
    ids[114] = 2130969834;
    ids[115] = 2130969835;
    ids[116] = 2130969873;
    ids[117] = 2130969887;
    ids[118] = 2130969888;
    ids[119] = 2130969889;
    ids[120] = 2130969890;
    ids[121] = 2130969891;
    ids[122] = 2130969892;
    ids[123] = 2130969893;
    ids[124] = 2130969894;
    ids[125] = 2130969895;
    ids[126] = 2130969896;
    styleableUpperL = ids;
  }
  
  /**
   * One entry, 2130968627, which occurs nowhere else here.
   */
  public static final int[] styleableA0;
  
  static {
    
    int[] ids = new int[1];
    
    ids[0] = 2130968627;
    styleableA0 = ids;
  }
  
  /**
   * Four entries, none of them shared with another array; styleableH0 below is the same size and
   * likewise shares nothing.
   */
  public static final int[] styleableC0;
  
  static {
    
    int[] ids = new int[4];
    
    ids[0] = 16843016;
    ids[1] = 2130968761;
    ids[2] = 2130968762;
    ids[3] = 2130968763;
    styleableC0 = ids;
  }
  
  public static final int[] styleableH0;
  
  static {
    
    int[] ids = new int[4];
    
    ids[0] = 16843015;
    ids[1] = 2130968727;
    ids[2] = 2130968737;
    ids[3] = 2130968738;
    styleableH0 = ids;
  }
  
  /**
   * Eight entries, 0 to 7, all unique to this array. Its 2130968984 falls in the one gap of
   * styleableT's run from 2130968980 to 2130968988.
   */
  public static final int[] styleableM0;
  
  static {
    
    int[] ids = new int[8];
    
    ids[0] = 2130968640;
    ids[1] = 2130968641;
    ids[2] = 2130968683;
    ids[3] = 2130968829;
    ids[4] = 2130968984;
    ids[5] = 2130969117;
    ids[6] = 2130969622;
    ids[7] = 2130969779;
    styleableM0 = ids;
  }
  
  /**
   * Nine entries; 16842927 at 0 is also styleableS2[0], and 2130968967 at 5 is also
   * finallyAttrs[11].
   */
  public static final int[] styleableN0;
  
  static {
    
    int[] ids = new int[9];
    
    ids[0] = 16842927;
    ids[1] = 16842948;
    ids[2] = 16843046;
    ids[3] = 16843047;
    ids[4] = 16843048;
    ids[5] = 2130968967;
    ids[6] = 2130968972;
    ids[7] = 2130969383;
    ids[8] = 2130969599;
    styleableN0 = ids;
  }
  
  /**
   * Four entries; position 0 repeats elseAttrs' only value.
   */
  public static final int[] styleableX0;
  
  static {
    
    int[] ids = new int[4];
    
    ids[0] = 16842931;
    ids[1] = 16842996;
    ids[2] = 16842997;
    ids[3] = 16843137;
    styleableX0 = ids;
  }
  
  /**
   * Two entries, positions 0 and 1, not shared.
   */
  public static final int[] styleableY0;
  
  static {
    
    int[] ids = new int[2];
    
    ids[0] = 16843436;
    ids[1] = 16843437;
    styleableY0 = ids;
  }
  
  /**
   * Six entries. The first five also occur in styleableI0, at its positions 1, 2, 4, 5 and 6. The
   * last, 16843232, does not, so this array is neither a prefix nor a subset of styleableI0. Its
   * 16842960 at 1 is also styleableD3[0].
   */
  public static final int[] styleableB0;
  
  static {
    
    int[] ids = new int[6];
    
    ids[0] = 16842766;
    ids[1] = 16842960;
    ids[2] = 16843156;
    ids[3] = 16843230;
    ids[4] = 16843231;
    ids[5] = 16843232;
    styleableB0 = ids;
  }
  
  /**
   * 23 entries, 0 to 22: the shortest array that still takes every tokenLower value.
   */
  public static final int[] styleableI0;
  
  static {
    
    int[] ids = new int[23];
    
    ids[0] = 16842754;
    ids[1] = 16842766;
    ids[2] = 16842960;
    ids[3] = 16843014;
    ids[4] = 16843156;
    ids[5] = 16843230;
    ids[6] = 16843231;
    ids[7] = 16843233;
    ids[8] = 16843234;
    ids[9] = 16843235;
    ids[10] = 16843236;
    ids[11] = 16843237;
    ids[12] = 16843375;
    ids[13] = 2130968593;
    ids[14] = 2130968613;
    ids[15] = 2130968615;
    ids[16] = 2130968629;
    ids[17] = 2130968901;
    ids[18] = 2130969155;
    ids[19] = 2130969156;
    ids[20] = 2130969461;
    ids[21] = 2130969597;
    ids[22] = 2130969837;
    styleableI0 = ids;
  }
  
  /**
   * Nine entries; position 0 repeats styleableUpperL[1].
   */
  public static final int[] styleableG1;
  
  static {
    
    int[] ids = new int[9];
    
    ids[0] = 16842926;
    ids[1] = 16843052;
    ids[2] = 16843053;
    ids[3] = 16843054;
    ids[4] = 16843055;
    ids[5] = 16843056;
    ids[6] = 16843057;
    ids[7] = 2130969511;
    ids[8] = 2130969656;
    styleableG1 = ids;
  }
  
  /**
   * Three entries; 16843126 at 0 is also styleableK1[1].
   */
  public static final int[] styleableL1;
  
  static {
    
    int[] ids = new int[3];
    
    ids[0] = 16843126;
    ids[1] = 16843465;
    ids[2] = 2130969471;
    styleableL1 = ids;
  }
  
  /**
   * One entry, so position 0 only.
   */
  public static final int[] styleableO1;
  
  static {
    
    int[] ids = new int[1];
    
    ids[0] = 2130969642;
    styleableO1 = ids;
  }
  
  /**
   * Two entries, 2130969473 and 2130969479; styleableW2 holds 2130969475 and 2130969478 between
   * them, but the two arrays share no value.
   */
  public static final int[] styleableP1;
  
  static {
    
    int[] ids = new int[2];
    
    ids[0] = 2130969473;
    ids[1] = 2130969479;
    styleableP1 = ids;
  }
  
  /**
   * 27 entries, 0 to 26. It shares 16842804 at 0 with styleableL and styleableT, and 16842970 at 1
   * with styleableW2[1].
   */
  public static final int[] styleableS1;
  
  static {
    
    int[] ids = new int[27];
    
    ids[0] = 16842804;
    ids[1] = 16842970;
    ids[2] = 16843039;
    ids[3] = 16843087;
    ids[4] = 16843088;
    ids[5] = 16843296;
    ids[6] = 16843364;
    ids[7] = 2130968633;
    ids[8] = 2130968634;
    ids[9] = 2130968649;
    ids[10] = 2130968810;
    ids[11] = 2130968891;
    ids[12] = 2130968957;
    ids[13] = 2130969120;
    ids[14] = 2130969125;
    ids[15] = 2130969133;
    ids[16] = 2130969157;
    ids[17] = 2130969221;
    ids[18] = 2130969531;
    ids[19] = 2130969532;
    ids[20] = 2130969569;
    ids[21] = 2130969570;
    ids[22] = 2130969571;
    ids[23] = 2130969661;
    ids[24] = 2130969670;
    ids[25] = 2130969866;
    ids[26] = 2130969879;
    styleableS1 = ids;
  }
  
  /**
   * Five entries; 2130969506 at 4 is also finallyAttrs[22] and styleableS2[17], so one value has
   * three different positions in three arrays.
   */
  public static final int[] styleableK1;
  
  static {
    
    int[] ids = new int[5];
    
    ids[0] = 16842930;
    ids[1] = 16843126;
    ids[2] = 16843131;
    ids[3] = 16843362;
    ids[4] = 2130969506;
    styleableK1 = ids;
  }
  
  /**
   * 14 entries, 0 to 13; its 2130969672, 2130969673 and 2130969675 straddle styleableUpperL's
   * 2130969674 without sharing it.
   */
  public static final int[] styleableQ1;
  
  static {
    
    int[] ids = new int[14];
    
    ids[0] = 16843044;
    ids[1] = 16843045;
    ids[2] = 16843074;
    ids[3] = 2130969603;
    ids[4] = 2130969626;
    ids[5] = 2130969672;
    ids[6] = 2130969673;
    ids[7] = 2130969675;
    ids[8] = 2130969799;
    ids[9] = 2130969800;
    ids[10] = 2130969801;
    ids[11] = 2130969842;
    ids[12] = 2130969852;
    ids[13] = 2130969853;
    styleableQ1 = ids;
  }
  
  /**
   * 16 entries, 0 to 15; any scalar of 16 or more, such as tokenB1, throws
   * ArrayIndexOutOfBoundsException if used on it.
   */
  public static final int[] styleableF2;
  
  static {
    
    int[] ids = new int[16];
    
    ids[0] = 16842901;
    ids[1] = 16842902;
    ids[2] = 16842903;
    ids[3] = 16842904;
    ids[4] = 16842906;
    ids[5] = 16842907;
    ids[6] = 16843105;
    ids[7] = 16843106;
    ids[8] = 16843107;
    ids[9] = 16843108;
    ids[10] = 16843692;
    ids[11] = 16844165;
    ids[12] = 2130969099;
    ids[13] = 2130969109;
    ids[14] = 2130969710;
    ids[15] = 2130969766;
    styleableF2 = ids;
  }
  
  /**
   * 30 entries, 0 to 29, the second longest array. Besides the values it shares with finallyAttrs
   * and styleableK1, its 16842927 at 0 also opens styleableN0.
   */
  public static final int[] styleableS2;
  
  static {
    
    int[] ids = new int[30];
    
    ids[0] = 16842927;
    ids[1] = 16843072;
    ids[2] = 2130968728;
    ids[3] = 2130968818;
    ids[4] = 2130968819;
    ids[5] = 2130968902;
    ids[6] = 2130968903;
    ids[7] = 2130968904;
    ids[8] = 2130968905;
    ids[9] = 2130968906;
    ids[10] = 2130968907;
    ids[11] = 2130969318;
    ids[12] = 2130969320;
    ids[13] = 2130969376;
    ids[14] = 2130969384;
    ids[15] = 2130969451;
    ids[16] = 2130969452;
    ids[17] = 2130969506;
    ids[18] = 2130969662;
    ids[19] = 2130969664;
    ids[20] = 2130969665;
    ids[21] = 2130969814;
    ids[22] = 2130969818;
    ids[23] = 2130969819;
    ids[24] = 2130969820;
    ids[25] = 2130969821;
    ids[26] = 2130969822;
    ids[27] = 2130969823;
    ids[28] = 2130969825;
    ids[29] = 2130969826;
    styleableS2 = ids;
  }
  
  /**
   * Five entries; 16842752 at 0 is the smallest value in any array of this class.
   */
  public static final int[] styleableW2;
  
  static {
    
    int[] ids = new int[5];
    
    ids[0] = 16842752;
    ids[1] = 16842970;
    ids[2] = 2130969475;
    ids[3] = 2130969478;
    ids[4] = 2130969778;
    styleableW2 = ids;
  }
  
  /**
   * Three entries, none shared.
   */
  public static final int[] styleableZ2;
  
  static {
    
    int[] ids = new int[3];
    
    ids[0] = 16842964;
    ids[1] = 2130968665;
    ids[2] = 2130968666;
    styleableZ2 = ids;
  }
  
  /**
   * Three entries, and the last array built: once this block finishes, class initialization is
   * complete and every array field above is non-null.
   */
  public static final int[] styleableD3;
  
  static {
    
    int[] ids = new int[3];
    
    ids[0] = 16842960;
    ids[1] = 16842994;
    ids[2] = 16842995;
    styleableD3 = ids;
  }
}
