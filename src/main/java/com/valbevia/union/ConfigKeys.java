package com.valbevia.union;

import com.valbevia.union.util.StringDecoder;

public final class ConfigKeys {
    public static final String configKeyA = StringDecoder.decode("");
    public static final String configKeyB = StringDecoder.decode("");
    public static final String configKeyC = StringDecoder.decode("");
    public static final String configKeyD = StringDecoder.decode("");
    public static final String configKeyE = StringDecoder.decode("");
    public static final String configKeyF = StringDecoder.decode("");
    public static final String configKeyG = StringDecoder.decode("");
    public static final String configKeyH = StringDecoder.decode("");
    public static final String configKeyI = StringDecoder.decode("");
    public static final String configKeyJ = StringDecoder.decode("");
    public static final String configKeyK = StringDecoder.decode("");
    public static final String configKeyL = StringDecoder.decode("");
    public static final String configKeyM = StringDecoder.decode("");
    public static final String configKeyN = StringDecoder.decode("");
    public static final String configKeyO = StringDecoder.decode("");
    public static final String configKeyP = StringDecoder.decode("");
    public static final String configKeyQ = StringDecoder.decode("");
    public static final String configKeyR = StringDecoder.decode("");
    public static final String configKeyS = StringDecoder.decode("");
    public static final String configKeyT = StringDecoder.decode("");
    public static final String configKeyU = StringDecoder.decode("");
    public static final String configKeyV = StringDecoder.decode("");
    public static final String configKeyW = StringDecoder.decode("");
    public static final String configKeyX = StringDecoder.decode("");
    public static final String configKeyY = StringDecoder.decode("");
    
}
