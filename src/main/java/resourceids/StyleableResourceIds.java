/*
 * Publishes a fixed table of numbers as static finals: int fields with small values from 0 to 126,
 * and int arrays of large values, the longest of them, styleabley0, having 127 entries. The static
 * initializer assigns every field once when the class is first used, and all later reads see those
 * values. Each non-empty array keeps its entries in ascending order. Any int field used to index
 * an array must stay below that array's length, so the arrays and the int fields have to be
 * changed together.
 */
package resourceids;

/**
 * Abstract, so it cannot be instantiated directly; every member is static and read through the
 * class name.
 */
public abstract class StyleableResourceIds {
    /**
     * Declared without initializers, each field is a blank final that the static block must assign
     * exactly once; leaving one out, or assigning one twice, stops compilation.
     */
    public static final int attrA;
    public static final int attrA0;
    public static final int attrA1;
    public static final int attrA2;
    public static final int attrA3;
    public static final int attrB;
    public static final int attrB0;
    public static final int attrB1;
    public static final int attrB2;
    public static final int attrB3;
    public static final int attrC;
    public static final int attrC0;
    public static final int attrC1;
    public static final int attrC2;
    public static final int attrC3;
    public static final int attrD;
    public static final int attrD0;
    public static final int attrD1;
    public static final int attrE0;
    public static final int attrE1;
    public static final int attrF0;
    public static final int attrF1;
    public static final int attrF2;
    public static final int attrG;
    public static final int attrG0;
    public static final int attrG1;
    public static final int attrG2;
    public static final int attrH;
    public static final int attrH0;
    public static final int attrH1;
    public static final int attrH2;
    public static final int attrI;
    public static final int attrI0;
    public static final int attrI1;
    public static final int attrI2;
    public static final int attrJ;
    public static final int attrJ0;
    public static final int attrJ1;
    public static final int attrJ2;
    public static final int attrK;
    public static final int attrK0;
    public static final int attrK1;
    public static final int attrK2;
    public static final int attrL;
    public static final int attrL0;
    public static final int attrL1;
    public static final int attrL2;
    public static final int attrM;
    public static final int attrM0;
    public static final int attrM1;
    public static final int attrM2;
    public static final int attrN;
    public static final int attrN1;
    public static final int attrN2;
    public static final int attrO0;
    public static final int attrO1;
    public static final int attrP1;
    public static final int attrP2;
    public static final int attrQ;
    public static final int attrQ0;
    public static final int attrQ1;
    public static final int attrQ2;
    public static final int attrR;
    public static final int attrR0;
    public static final int attrR1;
    public static final int attrR2;
    public static final int attrS;
    public static final int attrS0;
    public static final int attrS1;
    public static final int attrS2;
    public static final int attrT0;
    public static final int attrT2;
    public static final int attrU;
    public static final int attrU1;
    public static final int attrU2;
    public static final int attrV;
    public static final int attrV0;
    public static final int attrV1;
    public static final int attrV2;
    public static final int attrW;
    public static final int attrW0;
    public static final int attrW1;
    public static final int attrW2;
    public static final int attrX;
    public static final int attrX0;
    public static final int attrX1;
    public static final int attrX2;
    public static final int attrY0;
    public static final int attrY2;
    public static final int attrZ;
    public static final int attrZ1;
    public static final int attrZ2;

    /**
     * Because these values are set in a static block rather than on the declaration, none is a
     * compile-time constant: they cannot serve as switch case labels, and other classes read them
     * at run time instead of having copies inlined, so a changed value takes effect without
     * recompiling the readers.
     */
    public static final int attrLowa0;
    public static final int attrLowa2;
    public static final int attrLowa3;
    public static final int attrLowb;
    public static final int attrLowb0;
    public static final int attrLowb1;
    public static final int attrLowb3;
    public static final int attrLowc;
    public static final int attrLowc0;
    public static final int attrLowc1;
    public static final int attrLowc3;
    public static final int attrLowd;
    public static final int attrLowd0;
    public static final int attrLowd1;
    public static final int attrLowd2;
    public static final int attrLowd3;
    public static final int attrLowe;
    public static final int attrLowe0;
    public static final int attrLowe1;
    public static final int attrLowe2;
    public static final int attrLowe3;
    public static final int attrLowf;
    public static final int attrLowf0;
    public static final int attrLowf1;
    public static final int attrLowf3;
    public static final int attrLowg;
    public static final int attrLowg1;
    public static final int attrLowg2;
    public static final int attrLowg3;
    public static final int attrLowh;
    public static final int attrLowh0;
    public static final int attrLowh1;
    public static final int attrLowh2;
    public static final int attrLowh3;
    public static final int attrLowi;
    public static final int attrLowi0;
    public static final int attrLowi1;
    public static final int attrLowi2;
    public static final int attrLowi3;
    public static final int attrLowj;
    public static final int attrLowj0;
    public static final int attrLowj1;
    public static final int attrLowj2;
    public static final int attrLowj3;
    public static final int attrLowk;
    public static final int attrLowk0;
    public static final int attrLowk2;
    public static final int attrLowk3;
    public static final int attrLowl;
    public static final int attrLowl0;
    public static final int attrLowl2;
    public static final int attrLowl3;
    public static final int attrLowm;
    public static final int attrLowm0;
    public static final int attrLowm1;
    public static final int attrLowm2;
    public static final int attrLowm3;
    public static final int attrLown;
    public static final int attrLown0;
    public static final int attrLown1;
    public static final int attrLown2;
    public static final int attrLown3;
    public static final int attrLowo;
    public static final int attrLowo0;
    public static final int attrLowo2;
    public static final int attrLowo3;
    public static final int attrLowp;
    public static final int attrLowp0;
    public static final int attrLowp1;
    public static final int attrLowp2;
    public static final int attrLowp3;
    public static final int attrLowq;
    public static final int attrLowq0;
    public static final int attrLowq1;
    public static final int attrLowq2;
    public static final int attrLowq3;
    public static final int attrLowr;
    public static final int attrLowr0;
    public static final int attrLowr1;
    public static final int attrLowr2;
    public static final int attrLowr3;
    public static final int attrLows;
    public static final int attrLows0;
    public static final int attrLows1;
    public static final int attrLows2;
    public static final int attrLowt0;
    public static final int attrLowt1;
    public static final int attrLowt2;
    public static final int attrLowt3;
    public static final int attrLowu;
    public static final int attrLowu0;
    public static final int attrLowu1;
    public static final int attrLowu2;
    public static final int attrLowu3;
    public static final int attrLowv0;
    public static final int attrLowv2;
    public static final int attrLoww;
    public static final int attrLoww0;
    public static final int attrLoww1;
    public static final int attrLoww2;
    public static final int attrLoww3;
    public static final int attrLowx0;
    public static final int attrLowx1;
    public static final int attrLowx3;
    public static final int attrLowy1;
    public static final int attrLowy2;
    public static final int attrLowy3;
    public static final int attrLowz;
    public static final int attrLowz0;
    public static final int attrLowz1;
    public static final int attrLowz2;
    /**
     * Only the references are final; the arrays themselves are shared objects, so a write into any
     * element changes that element for every reader in the process.
     */
    public static final int[] styleablea;
    public static final int[] styleablet;
    public static final int[] styleablev;
    public static final int[] styleablex;
    public static final int[] styleabley;
    public static final int[] styleableE;
    public static final int[] styleableF;
    public static final int[] styleableO;
    public static final int[] styleableP;
    public static final int[] styleableT;
    public static final int[] styleableY;
    public static final int[] styleableg0;
    public static final int[] styleabley0;
    public static final int[] styleableN0;
    public static final int[] styleableP0;
    public static final int[] styleableU0;
    public static final int[] styleableZ0;
    public static final int[] styleablea1;
    public static final int[] styleablek1;
    public static final int[] styleablel1;
    public static final int[] styleableo1;
    public static final int[] styleablev1;
    public static final int[] styleableT1;
    public static final int[] styleableY1;
    public static final int[] styleableb2;
    public static final int[] styleablec2;
    public static final int[] styleablef2;
    public static final int[] styleablex2;
    public static final int[] styleableD2;
    public static final int[] styleableE2;
    public static final int[] styleableO2;
    public static final int[] styleables3;
    public static final int[] styleablev3;
    public static final int[] styleablez3;

    static {
        // Several fields share a value, e.g. attrA, attrA2, attrI and attrR are all 2; they are
        // independent, and changing one leaves the others as they are.
        attrA = 2;
        attrA0 = 1;
        // attrA1 through attrS1 rise by one from 4 to 22, nineteen values. As an index, 22 is
        // valid only in the arrays with more than 22 entries: styleablea (29), styleabley0 (127),
        // styleablev1 (23) and styleableO2 (30); the 22-entry styleableg0 ends at 21.
        attrA1 = 4;
        attrA2 = 2;
        attrA3 = 0;
        attrB = 3;
        // At 86 this is past the end of every array except styleabley0, since all the others have
        // at most 30 entries.
        attrB0 = 86;
        attrB1 = 5;
        attrB2 = 3;
        attrB3 = 1;
        attrC = 4;
        // attrC0 through attrM0 rise by one from 116 to 126. The last, 126, is the final index of
        // the 127-entry styleabley0, so one more step in this run, or one entry fewer in that
        // array, would point past its end.
        attrC0 = 116;
        attrC1 = 6;
        attrC2 = 4;
        attrC3 = 2;
        attrD = 5;
        attrD0 = 117;
        attrD1 = 7;
        attrE0 = 118;
        attrE1 = 8;
        attrF0 = 119;
        attrF1 = 9;
        // The 2 fields start here at 0, climb by one to attrH2 = 2, then jump to 10 at attrI2 and
        // climb again to 15 at attrN2.
        attrF2 = 0;
        // attrG through attrN climb from 0 to 7, while attrA to attrD ran from 2 to 5, attrQ to
        // attrS run from 1 to 3 and attrU to attrX from 0 to 3, so equal values recur across these
        // groups.
        attrG = 0;
        attrG0 = 120;
        attrG1 = 10;
        attrG2 = 1;
        attrH = 1;
        attrH0 = 121;
        attrH1 = 11;
        attrH2 = 2;
        attrI = 2;
        attrI0 = 122;
        attrI1 = 12;
        attrI2 = 10;
        attrJ = 3;
        attrJ0 = 123;
        attrJ1 = 13;
        attrJ2 = 11;
        attrK = 4;
        attrK0 = 124;
        attrK1 = 14;
        attrK2 = 12;
        attrL = 5;
        attrL0 = 125;
        attrL1 = 15;
        attrL2 = 13;
        attrM = 6;
        attrM0 = 126;
        attrM1 = 16;
        attrM2 = 14;
        attrN = 7;
        attrN1 = 17;
        attrN2 = 15;
        attrO0 = 0;
        attrO1 = 18;
        attrP1 = 19;
        // The 2 fields restart at 0 here and, skipping 1, climb by one from attrQ2 = 2 to attrZ2 =
        // 11.
        attrP2 = 0;
        attrQ = 1;
        attrQ0 = 0;
        attrQ1 = 20;
        attrQ2 = 2;
        attrR = 2;
        attrR0 = 1;
        attrR1 = 21;
        attrR2 = 3;
        attrS = 3;
        attrS0 = 2;
        attrS1 = 22;
        attrS2 = 4;
        attrT0 = 3;
        attrT2 = 5;
        attrU = 0;
        attrU1 = 1;
        attrU2 = 6;
        attrV = 1;
        attrV0 = 0;
        attrV1 = 5;
        attrV2 = 7;
        attrW = 2;
        attrW0 = 1;
        attrW1 = 7;
        attrW2 = 8;
        attrX = 3;
        attrX0 = 2;
        attrX1 = 8;
        attrX2 = 9;
        attrY0 = 3;
        attrY2 = 10;
        attrZ = 0;
        attrZ1 = 0;
        attrZ2 = 11;
        attrLowa0 = 1;
        attrLowa2 = 2;
        // attrLowa3 through attrLowr3 rise by one from 12 to 29, eighteen values in a row.
        attrLowa3 = 12;
        // attrLowb through attrLows increase from 0 to 28 but with gaps, e.g. 3 at attrLowe, then
        // 7 at attrLowf and 9 at attrLowg.
        attrLowb =0;
        attrLowb0 = 2;
        attrLowb1 = 0;
        attrLowb3 = 13;
        attrLowc = 1;
        attrLowc0 = 3;
        attrLowc1 = 1;
        attrLowc3 = 14;
        attrLowd =  2;
        attrLowd0 = 4;
        attrLowd1 = 2;
        attrLowd2 = 0;
        attrLowd3 = 15;
        attrLowe = 3;
        attrLowe0 = 5;
        attrLowe1 = 3;
        attrLowe2 = 1;
        attrLowe3 = 16;
        attrLowf = 7;
        attrLowf0 = 6;
        attrLowf1 = 4;
        attrLowf3 = 17;
        attrLowg = 9;
        attrLowg1 = 5;
        attrLowg2 = 0;
        attrLowg3 = 18;
        attrLowh = 10;
        attrLowh0 = 1;
        attrLowh1 = 6;
        attrLowh2 = 1;
        attrLowh3 = 19;
        attrLowi = 12;
        attrLowi0 = 2;
        attrLowi1 = 7;
        attrLowi2 = 2;
        attrLowi3 = 20;
        attrLowj = 13;
        attrLowj0 = 3;
        attrLowj1 = 8;
        attrLowj2 = 3;
        attrLowj3 = 21;
        attrLowk = 14;
        attrLowk0 = 4;
        attrLowk2 = 4;
        attrLowk3 = 22;
        attrLowl = 15;
        attrLowl0 = 5;
        attrLowl2 = 5;
        attrLowl3 = 23;
        attrLowm = 17;
        attrLowm0 = 6;
        attrLowm1 = 0;
        attrLowm2 = 6;
        attrLowm3 = 24;
        attrLown = 20;
        attrLown0 = 7;
        attrLown1 = 1;
        attrLown2 = 7;
        attrLown3 = 25;
        attrLowo = 22;
        attrLowo0 = 8;
        attrLowo2 = 8;
        attrLowo3 = 26;
        attrLowp = 25;
        attrLowp0 = 9;
        attrLowp1 = 0;
        attrLowp2 = 9;
        attrLowp3 = 27;
        attrLowq = 26;
        attrLowq0 = 10;
        attrLowq1 = 1;
        attrLowq2 = 10;
        attrLowq3 = 28;
        attrLowr = 27;
        attrLowr0 = 11;
        attrLowr1 = 2;
        attrLowr2 = 11;
        // 29 is the last index of the 30-entry styleableO2 and also fits styleabley0; the 29-entry
        // styleablea ends at 28, so this value is past its end.
        attrLowr3 = 29;
        // 28 is the last index of the 29-entry styleablea and is also valid in styleableO2 and
        // styleabley0.
        attrLows = 28;
        attrLows0 = 12;
        attrLows1 = 3;
        attrLows2 = 12;
        attrLowt0 = 13;
        attrLowt1 = 4;
        attrLowt2 = 13;
        // After attrLowr3 = 29 the 3 fields restart: attrLowt3 and attrLoww3 are 0, attrLowu3 is
        // 4, attrLowx3 is 1 and attrLowy3 is 2.
        attrLowt3 = 0;
        attrLowu = 0;
        attrLowu0 = 14;
        attrLowu1 = 5;
        attrLowu2 = 14;
        attrLowu3 = 4;
        attrLowv0 = 15;
        attrLowv2 = 15;
        attrLoww = 0;
        attrLoww0 = 18;
        attrLoww1 = 0;
        attrLoww2 = 16;
        attrLoww3 = 0;
        attrLowx0 = 19;
        attrLowx1 = 1;
        attrLowx3 = 1;
        attrLowy1 = 2;
        attrLowy2 = 0;
        attrLowy3 = 2;
        attrLowz = 0;
        attrLowz0 = 0;
        attrLowz1 = 3;
        attrLowz2 = 1;

        // 29 entries, valid indexes 0 to 28. It shares 2130903273 to 2130903278, 2130903437,
        // 2130903468, 2130903522 and 2130903595 with styleableO2, but the two are separate arrays,
        // so editing one list leaves the other unchanged.
        styleablea = new int[]{2130903158, 2130903159, 2130903160, 2130903273, 2130903274, 2130903275, 2130903276, 2130903277,
                2130903278, 2130903292, 2130903297, 2130903298, 2130903317, 2130903362, 2130903367, 2130903372,
                2130903373, 2130903375, 2130903387, 2130903397, 2130903437, 2130903450, 2130903468, 2130903472,
                2130903473, 2130903522, 2130903525, 2130903595, 2130903605};
        // A one-entry array accepts only index 0; its single value is also the first entry of
        // styleablek1.
        styleablet = new int[]{16842931};
        styleablev = new int[]{16843071};
        // Zero-length rather than null: length reads 0 and a loop over it does nothing, but any
        // index, even 0, throws ArrayIndexOutOfBoundsException.
        styleablex = new int[0];
        // Six entries, indexes 0 to 5; every value except 2130903241 also appears in styleablea.
        styleabley = new int[]{2130903158, 2130903159, 2130903241, 2130903362, 2130903525, 2130903605};
        styleableE = new int[]{2130903323, 2130903388};
        styleableF = new int[]{16842994, 2130903192, 2130903193, 2130903426, 2130903427, 2130903447, 2130903498, 2130903499};
        // Empty like styleablex, with the same behaviour on length and indexing.
        styleableO = new int[0];
        styleableP = new int[]{16843033, 2130903509, 2130903593, 2130903594};
        styleableT = new int[]{16843074, 2130903590, 2130903591, 2130903592};
        // Seven entries, indexes 0 to 6; its first value is also the first entry of styleableg0.
        styleableY = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // 22 entries, indexes 0 to 21; its last four values match the last four of styleableE2.
        styleableg0 = new int[]{16842804, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903302, 2130903303,
                2130903304, 2130903305, 2130903307, 2130903308, 2130903309, 2130903310, 2130903318, 2130903343,
                2130903346, 2130903356, 2130903406, 2130903420, 2130903557, 2130903583};
        // 127 entries, indexes 0 to 126, climbing in runs with gaps, e.g. 2130903052 is followed
        // by 2130903054. Keeping ascending order means a new value goes inside its run, which
        // shifts every later entry up by one, so any index past the insertion point would then
        // read the next value instead.
        styleabley0 = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
                2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
                2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
                2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
                2130903071, 2130903072, 2130903075, 2130903143, 2130903144, 2130903145, 2130903146, 2130903152,
                2130903171, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903195, 2130903196,
                2130903209, 2130903214, 2130903247, 2130903248, 2130903249, 2130903250, 2130903251, 2130903252,
                2130903253, 2130903254, 2130903255, 2130903258, 2130903285, 2130903294, 2130903295, 2130903296,
                2130903299, 2130903301, 2130903312, 2130903313, 2130903314, 2130903315, 2130903316, 2130903372,
                2130903386, 2130903422, 2130903423, 2130903424, 2130903425, 2130903428, 2130903429, 2130903430,
                2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903436, 2130903459, 2130903460,
                2130903461, 2130903467, 2130903469, 2130903477, 2130903478, 2130903479, 2130903480, 2130903489,
                2130903490, 2130903491, 2130903492, 2130903506, 2130903507, 2130903529, 2130903568, 2130903569,
                2130903570, 2130903571, 2130903573, 2130903574, 2130903575, 2130903576, 2130903579, 2130903580,
                2130903607, 2130903608, 2130903609, 2130903610, 2130903617, 2130903619, 2130903620, 2130903621,
                2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628};
        styleableN0 = new int[]{2130903147};
        styleableP0 = new int[]{16843016, 2130903206, 2130903207, 2130903208};
        styleableU0 = new int[]{16843015, 2130903190, 2130903197, 2130903198};
        styleableZ0 = new int[]{2130903150, 2130903151, 2130903163, 2130903246, 2130903306, 2130903359, 2130903505, 2130903586};
        styleablea1 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903298, 2130903300, 2130903445, 2130903495};
        styleablek1 = new int[]{16842931, 16842996, 16842997, 16843137};
        styleablel1 = new int[]{16843436, 16843437};
        styleableo1 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // 23 entries, indexes 0 to 22, which makes it the shortest array in which attrS1 = 22 is a
        // valid index.
        styleablev1 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903074, 2130903149, 2130903272,
                2130903381, 2130903382, 2130903453, 2130903494, 2130903611};
        styleableT1 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903470, 2130903520};
        styleableY1 = new int[]{16843126, 16843465, 2130903454};
        styleableb2 = new int[]{2130903511};
        styleablec2 = new int[]{2130903455, 2130903458};
        styleablef2 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903234, 2130903271, 2130903293, 2130903360,
                2130903383, 2130903407, 2130903474, 2130903475, 2130903487, 2130903488, 2130903521, 2130903526,
                2130903618};
        // Five entries; its last value, 2130903468, also appears in styleablea and styleableO2.
        styleablex2 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903468};
        styleableD2 = new int[]{16843044, 16843045, 16843074, 2130903497, 2130903508, 2130903527, 2130903528, 2130903530,
                2130903587, 2130903588, 2130903589, 2130903612, 2130903613, 2130903614};
        styleableE2 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130903346, 2130903356, 2130903557, 2130903583};
        // 30 entries, indexes 0 to 29; attrLowr3 = 29 lands on its last entry.
        styleableO2 = new int[]{16842927, 16843072, 2130903191, 2130903242, 2130903243, 2130903273, 2130903274, 2130903275,
                2130903276, 2130903277, 2130903278, 2130903437, 2130903438, 2130903442, 2130903446, 2130903448,
                2130903449, 2130903468, 2130903522, 2130903523, 2130903524, 2130903595, 2130903597, 2130903598,
                2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604};
        // Five entries; its second value, 16842970, is also the first entry of styleablef2.
        styleables3 = new int[]{16842752, 16842970, 2130903456, 2130903457, 2130903585};
        styleablev3 = new int[]{16842964, 2130903161, 2130903162};
        styleablez3 = new int[]{16842960, 16842994, 16842995};
    }
}
