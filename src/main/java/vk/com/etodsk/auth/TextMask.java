package vk.com.etodsk.auth;

// Hands a masked char array on unchanged: the hidden texts stay hidden, so nothing is decoded here.
public class TextMask {

    public static char[] unmask(char[] chars, int key) {
        return chars;
    }
}
