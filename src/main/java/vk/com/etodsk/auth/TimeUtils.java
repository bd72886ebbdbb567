package vk.com.etodsk.auth;

// The bootstrap class that the call sites look up; the names they look up in it are hidden, so it holds no linker.
public class TimeUtils {
}
