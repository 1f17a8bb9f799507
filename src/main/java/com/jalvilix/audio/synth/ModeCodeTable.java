/*
 * Holds 32 integer codes chosen by the type number given to the constructor; callers read the
 * fields directly once it is built. Types 0, 1 and 2 fill every field, and any other type leaves
 * all of them at 0.
 */
package com.jalvilix.audio.synth;

class ModeCodeTable {

    int codeA;
    int codeB;
    int codeC;
    int codeD;
    int codeE;
    int codeF;
    int codeG;
    int codeH;
    int codeI;
    int codeJ;
    int codeK;
    int codeL;
    int codeM;
    int codeN;
    int codeO;
    int codeP;
    int codeQ;
    int codeR;
    int codeS;
    int codeT;
    int codeU;
    int codeV;
    int codeW;
    int codeX;
    int codeY;
    int codeZ;
    int codeUpperA;
    int codeUpperB;
    int codeUpperC;
    int codeUpperD;
    int codeUpperE;
    int codeUpperF;

    ModeCodeTable(int type) {
        switch (type) {
            // Type 0: codeA to codeJ run from 17 to 26, codeK to codeO run from 2 to 6, and codeP
            // is 13.
            case 0:
                codeA = 17;
                codeB = 18;
                codeC = 19;
                codeD = 20;
                codeE = 21;
                codeF = 22;
                codeG = 23;
                codeH = 24;
                codeI = 25;
                codeJ = 26;
                codeK = 2;
                codeL = 3;
                codeM = 4;
                codeN = 5;
                codeO = 6;
                codeP = 13;

                // Across codeQ to codeUpperF, type 0 uses each value from 113 to 128 exactly once.
                codeQ = 115;
                codeR = 116;
                codeS = 117;
                codeT = 119;
                codeU = 120;
                codeV = 121;
                codeW = 124;
                codeX = 125;
                codeY = 126;
                codeZ = 127;

                codeUpperA = 113;
                codeUpperB = 118;
                codeUpperC = 122;
                codeUpperD = 114;
                codeUpperE = 123;
                codeUpperF = 128;
                break;
            // Type 1 uses 42 to 51 for codeA to codeJ, 51 to 55 for codeK to codeO and 65 for
            // codeP, and the same codeQ to codeUpperF values as type 0.
            case 1:
                codeA = 42;
                codeB = 43;
                codeC = 44;
                codeD = 45;
                codeE = 46;
                codeF = 47;
                codeG = 48;
                codeH = 49;
                codeI = 50;
                codeJ = 51;
                codeK = 51;
                codeL = 52;
                codeM = 53;
                codeN = 54;
                codeO = 55;
                codeP = 65;

                codeQ = 115;
                codeR = 116;
                codeS = 117;
                codeT = 119;
                codeU = 120;
                codeV = 121;
                codeW = 124;
                codeX = 125;
                codeY = 126;
                codeZ = 127;

                codeUpperA = 113;
                codeUpperB = 118;
                codeUpperC = 122;
                codeUpperD = 114;
                codeUpperE = 123;
                codeUpperF = 128;
                break;
            // Type 2: codeA to codeJ run from 2 to 11 and codeK to codeP from 2 to 7. Each of
            // codeQ to codeUpperE sits 57 below its type 0 value, so codeQ goes from 115 to 58,
            // while codeUpperF is 76.
            case 2:
                codeA = 2;
                codeB = 3;
                codeC = 4;
                codeD = 5;
                codeE = 6;
                codeF = 7;
                codeG = 8;
                codeH = 9;
                codeI = 10;
                codeJ = 11;
                codeK = 2;
                codeL = 3;
                codeM = 4;
                codeN = 5;
                codeO = 6;
                codeP = 7;

                codeQ = 58;
                codeR = 59;
                codeS = 60;
                codeT = 62;
                codeU = 63;
                codeV = 64;
                codeW = 67;
                codeX = 68;
                codeY = 69;
                codeZ = 70;

                codeUpperA = 56;
                codeUpperB = 61;
                codeUpperC = 65;
                codeUpperD = 57;
                codeUpperE = 66;
                codeUpperF = 76;
                break;
            // Any other type matches no case, so every field keeps Java's default of 0.
            default:
                break;
        }
    }
}
