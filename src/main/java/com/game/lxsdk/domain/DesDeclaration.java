/*
 * Declares three native methods, implemented outside Java, that return two byte arrays and a char
 * array.
 */
package com.game.lxsdk.domain;

public class DesDeclaration {

    public native byte[] getKeyValue();

    public native byte[] getIv();

    public native char[] getK();
}
