/*
 * Product identifiers and model strings as compile-time String constants. Most values are
 * lowercase hexadecimal ids; the rest are model names such as VIH004, Hub002, SC12 and
 * MixpadHostSE placed between them. Because each is a compile-time constant, classes that use one
 * get the value copied in when they compile, so changing a value here needs those classes rebuilt.
 * Several fields hold identical values, and since string literals are interned such pairs are even
 * the same object under ==, so a lookup by value cannot tell which field was meant.
 */
package com.zenlavex.homemate.data;

/**
 * Description:产品ID常量
 **/
public class ProductIds {
    /**
     * Identifiers match as exact strings; String.equals is case-sensitive, so an uppercase form of
     * the same hex digits would not match.
     */
    public static final String productIdA = "87f2c4c4623149b6a96cdbed54445596";
    public static final String productIdB = "444d25f1e5824f0e949339e2bb8b9da0";
    public static final String productIdC = "447f09f2bcf04b5d8d5696c56ae5dc95";
    public static final String productIdD = "9fbf0f1fc370403aae30886c2fcc6cf1";
    /**
     * This field is named producteE, not productIdE, and code must refer to it by that exact name.
     */
    public static final String  producteE = "569a0cf195154c4f8282ef931265d33c";
    public static final String productIdF = "120cbaca18a54675ab501a696d469805";

    public static final String productIdG = "0fe4432faf864c32b2e371badf038805";

    /**
     * productIdH holds the same value as productIdy further down.
     */
    public static final String productIdH = "6e2f218bd0684a75886b2f9b543186b0";

    public static final String productIdI = "2d560e57434b4e1390b705f72a239b55";

    public static final String productIdJ = "5834462077cb41fdbea80c8b071e1e24";

    public static final String productIdK = "2a9131f335684966a86c54ca784520d7";

    /**
     * productIdL and productIdT hold the same value, so a String switch using both as case labels
     * would not compile.
     */
    public static final String productIdL = "e1b7b3a1a82b4beda41481a3943d941d";

    public static final String productIdM = "cdf36cb86b964b47855f0c188d79dbdf";

    public static final String productIdN = "1f7c51362dee4578bca9bd53d64a06fd";

    public static final String productIdO = "a9259fc37aad447ea6633a23f07bec7b";

    public static final String productIdP = "68c8441256624539bb71c10e0b8a0402";

    public static final String productIdQ = "6103cb9215e34ed5a19d224ec13ab9cb";

    /**
     * VIH004
     */
    public static final String productIdR = "VIH004";

    /**
     * Hub002
     */
    public static final String hub002Model = "Hub002";

    /**
     * Same string as productIdL, so mapping this value back to one field name is ambiguous.
     */
    public static final String productIdT = "e1b7b3a1a82b4beda41481a3943d941d";

    public static final String productIdU = "e08553a4ac694effbee945307655d9dc";

    public static final String productIdV = "62f1da0474434509923b2dc947a0f14c";

    public static final String productIdW = "04aa419575be4714a853a82be3f22035";

    public static final String productIdX = "98431e8c9e834776b414a40b2d8ddefb";

    public static final String productIdY = "6e269db61b8345069a5dc8783c3b7093";

    /**
     * productIdZ equals productIdal below.
     */
    public static final String productIdZ = "740ea51b9b014df68850f61843f8818b";

    public static final String productIda = "e507adfd602d403cb42a916ac079e33c";

    /**
     * The test suffix is _test here and in sc32ptTestModel but Test with no underscore in
     * sc20TestModel; exact matching treats these spellings as different strings.
     */
    public static final String sc12TestModel = "SC12_test";

    /**
     * SC32PT
     */
    public static final String sc32ptModel = "SC32PT";

    /**
     * SC32PT_test
     */
    public static final String sc32ptTestModel = "SC32PT_test";

    /**
     * productIdaD and productIdad further on are separate fields with different values; the names
     * differ only in letter case.
     */
    public static final String productIdaD = "847d7a23c3234e978e57e446d7bf917d";

    public static final String productIdaE = "fd3da8115bc3465aa6282e1f3f220b1c";

    public static final String productIdaF = "43bebe0163dc4b90b1c1ee791e01a545";

    public static final String productIdaG = "cbf2ad4b5fd24f568ecabec7f07b0531";

    public static final String productIdaH = "079d0aef983d4ee796769c8ed663a651";

    public static final String productIdaI = "47f265ad94444080b63d6f13c17db1c3";

    public static final String productIdaJ = "41654594ee0a44838e94c1818d3f564b";

    public static final String productIdaK = "5ada958e51094db480eb2fa52964cdd0";

    public static final String productIdaL = "7bf71c67d8494a78977d659043284a52";

    public static final String productIdaM = "5f92953cb8414fc59de51d269443d0a9";

    public static final String productIdaN = "8dc51527d99547a1a0fb5fed993ca01d";

    public static final String productIdaO = "c8daea86aa9c415aa524365775b1218c";

    public static final String productIdaP = "d87f64b6918e40b79055e9d0fce26005";

    public static final String productIdaQ = "c3671040423c4cc18b9360b5ee50e633";

    public static final String productIdaR = "6d9f186f274f4c6194c1d9a325c8b1e4";

    public static final String productIdaS = "2a103244da0b406fa51410c692f79ead";

    public static final String productIdaT = "e168652579dd4a5786dad1ce3928ccdf";

    public static final String productIdaU = "4b8344b2291d4fb8a335c80887a31974";

    public static final String productIdaV = "ab14dd765de54f199d40221d3d4a1dcd";

    /**
     * productIdaW equals productIdap below.
     */
    public static final String productIdaW = "a9241f3104c1422b82c7ad2cbd5d6fe0";

    public static final String productIdaX = "e04b8c08ed8942ec9949a2b67a0da1ef";

    public static final String productIdaY = "093199ff04984948b4c78167c8e7f47e";

    public static final String productIdaZ = "b2f6fbb9a8b44d1c98f2b8f385bb848b";

    /**
     * productIdaa equals productIdak below.
     */
    public static final String productIdaa = "33abb25852a6470d81143696b4ed9294";

    /**
     * SC10
     */
    public static final String sc10Model = "SC10";

    /**
     * SN10
     */
    public static final String sn10Model = "SN10";

    public static final String productIdad = "d0e857bfd54f4a12816295db3945a421";

    public static final String productIdae = "2f077707a13f4120846e0775df7e2efe";

    public static final String productIdaf = "b467083cfc864f5e826459e5d8ea6079";

    public static final String productIdag = "b5db59bfd81e4f1f95dc57fdbba17931";

    public static final String productIdah = "1ccaa94c49a84abaa9e38687913947ba";

    public static final String productIdai = "987b1869e4944218aa0034750d4ac585";

    public static final String productIdaj = "98293058552c49f38ad0748541ee96ba";

    /**
     * Same value as productIdaa.
     */
    public static final String productIdak = "33abb25852a6470d81143696b4ed9294";

    /**
     * Same value as productIdZ.
     */
    public static final String productIdal = "740ea51b9b014df68850f61843f8818b";

    public static final String productIdam = "8ba8a22d4abd48c69fb4266ae1dcf146";

    public static final String productIdan = "bcec7653260b4e98b0e653e0a79d83db";

    public static final String productIdao = "7f831d28984a456698dce9372964caf3";

    /**
     * Same value as productIdaW.
     */
    public static final String productIdap = "a9241f3104c1422b82c7ad2cbd5d6fe0";

    public static final String productIdaq = "b0032863607d4dac80809d39ce36261e";

    public static final String productIdar = "bf571aa9578d4e2d8519096ecd24085e";

    public static final String productIdas = "b74dc613d57047ddad609b7b3d36e01c";

    public static final String sc20TestModel = "SC20Test";

    /**
     * Hyphenated SC20-PT, whereas sc30ptModel is SC30PT and sc32ptModel SC32PT with no hyphen; the
     * separator differs between these model strings.
     */
    public static final String sc20PtModel = "SC20-PT";

    /**
     * SC-308BA puts its hyphen right after SC, not before the suffix as in SC20-PT.
     */
    public static final String sc308baModel = "SC-308BA";

    public static final String sc30ptModel = "SC30PT";

    public static final String productIdax = "bd8e0c174f614d15bcfa73535d3cd41a";

    public static final String productIday = "62886a601bbd4dc6a613d1e2eef0f044";

    /**
     * SC12 is a prefix of sc12TestModel, so startsWith on it also matches SC12_test while equals
     * does not.
     */
    public static final String sc12Model = "SC12";

    /**
     * productIdb and productIdB are separate fields with different values; many names here differ
     * only in letter case, so a one-letter slip selects another product.
     */
    public static final String productIdb = "4cc2098e7c2a471eb47daa191c973fa1";

    public static final String productIdba = "c5a37087a84c4110a998bff61a4a3527";

    public static final String productIdbb = "77d7db0814894e96b14062f71c508c3a";

    public static final String productIdbc = "de1c7081b7e146418e37f24edefe3ae1";

    public static final String productIdbd = "e1b3342131214d4d89005dfd12706cd0";

    public static final String productIdbe = "2ac836760da10748856a7e4eafb91efa";

    /**
     * AlarmHost001 starts with DeviceModels.alarmHostModel, AlarmHost.
     */
    public static final String alarmHost001Model = "AlarmHost001";

    /**
     * The three MixpadHost values here all begin with DeviceModels.mixpadHostModel; MixpadHostSE
     * and MixpadHostMini differ only after that prefix.
     */
    public static final String mixpadHost001Model = "MixpadHost001";

    public static final String mixpadHostSeModel = "MixpadHostSE";

    public static final String mixpadHostMiniModel = "MixpadHostMini";

    /**
     * productIdbj through productIdbq follow productIdbe with no productIdbf to productIdbi fields
     * in between.
     */
    public static final String productIdbj = "888a434f3cfc47f29ec4a3a03e9fc442";

    public static final String productIdbk = "72bd56c539ca4c7fba73a9be0ae0d19f";

    public static final String productIdbl = "da2edf1ded0d44e1815d06f45ce02029";

    public static final String productIdbm = "34e25a8282064fc1939e5b777d5a805d";

    public static final String productIdbn = "c3442b4ac59b4ba1a83119d938f283ab";

    public static final String productIdbo = "b7e305eb329f497384e966fe3fb0ac69";

    public static final String productIdbp = "898ca74409a740b28d5841661e72268d";

    public static final String productIdbq = "5efef8f5c636421fa723642ff62a1175";

    public static final String productIdc = "430da7aaf95b496c934d8721d8cea8c9";

    public static final String productIdd = "91523b91a32a4a8b902bb1bf2ee7d821";

    /**
     * productIde and productIdg hold the same value.
     */
    public static final String productIde = "5e9ccae98b1b47f6935072d8c6e36be3";

    public static final String productIdf = "68bb3f1a74284e2189227bc0259d3363";

    /**
     * Same value as productIde.
     */
    public static final String productIdg = "5e9ccae98b1b47f6935072d8c6e36be3";

    public static final String productIdh = "d4c7d528472e46edb694289300fa6fbb";

    public static final String productIdi = "94895bb583964b2780460a35d18a8768";

    public static final String productIdj = "6c1f4ae70bfa495c902204ab7b6dab0d";

    public static final String productIdk = "de55d589998440e98e86088b10a7f282";

    public static final String productIdl = "8eb0af1a277d4134a465662984fd35f6";

    public static final String productIdm = "9cddfe4851ee47348e6e2df06fb9e945";

    public static final String productIdn = "46e8c4e5595546268d2d7fed853bf085";

    public static final String productIdo = "c33a2a0f781d4822ac1ccd7e7ca12ae7";

    public static final String productIdp = "56d124ba95474fc98aafdb830e933789";

    public static final String productIdq = "f8b11bed724647e98bd07a66dca6d5b6";

    public static final String productIdr = "3c4e4fc81ed442efaf69353effcdfc5f";

    public static final String productIds = "51725b7bcba945c8a595b325127461e9";

    public static final String productIdt = "ff79f9de706240269103bb6314eb2e7e";

    public static final String productIdu = "ffd65d82eae248a8a8bc08a2cb688a2b";

    public static final String productIdv = "6aed061587f04620a17e057eeeb3c695";

    public static final String productIdw = "81dc0561b6dc496781b6cf69971a96c8";

    public static final String productIdx = "9f1b8a92e78d49b4ab8742a30b04e2c3";

    /**
     * Same value as productIdH; productIdY, despite the similar name, is a different string.
     */
    public static final String productIdy = "6e2f218bd0684a75886b2f9b543186b0";

    public static final String productIdz = "cf31218e11c547179c9c9ade6a492799";
}
