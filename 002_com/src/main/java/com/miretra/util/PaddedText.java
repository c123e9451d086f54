/*
 * Fixed-length character buffer that starts as all spaces; text is written into it at chosen
 * positions and read back as a CharSequence.
 */
package com.miretra.util;

import java.util.Arrays;

public class PaddedText implements CharSequence {
    final char[] chars;

    public PaddedText(int length) {
        chars=new char[length];
        Arrays.fill(chars,' ');
    }

    public void write(CharSequence text, int start) {
        // Copying stops at the end of the buffer, so write("abcdefg", 2) on new PaddedText(5)
        // reads "  abc".
        for(int i=0;i<text.length() && i<chars.length-start;i++) {
            chars[start+i]=text.charAt(i);
        }
    }

    public void fill(char ch) {
        fill(ch,0,chars.length);
    }

    /**
     * This method does no clipping: a start plus count past the length throws
     * ArrayIndexOutOfBoundsException.
     */
    public void fill(char ch, int start, int count) {
        for(int i=0;i<count;i++) {
            chars[start+i]=ch;
        }
    }

    public char charAt(int index) {
        return chars[index];
    }

    public int length() {
        return chars.length;
    }

    public CharSequence subSequence(int start, int end) {
        return String.valueOf(chars,start,end-start);
    }

    public String toString() {
        return String.valueOf(chars);
    }
}
