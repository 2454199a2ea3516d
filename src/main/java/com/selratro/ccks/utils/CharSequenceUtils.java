/*
 * Compares a region of one character sequence with a region of another, optionally ignoring case.
 */
package com.selratro.ccks.utils;

/**
 * <p>Operations on {@link java.lang.CharSequence}.</p>
 */
public class CharSequenceUtils {


  /**
   * 替代2种方法进行匹配
   */
  public static boolean regionMatches2(CharSequence cs1, boolean ignoreCase, int thisStart, CharSequence substring, int start, int length) {
    // 如果是String类型，那么使用  String#regionMatches进行匹配
    if (cs1 instanceof String && substring instanceof String) {
      return ((String) cs1).regionMatches(ignoreCase, thisStart, (String) substring, start, length);
    } else {
      //匹配每个字符
      int index1 = thisStart;
      // String.regionMatches returns false for out-of-range regions, but here charAt throws if a
      // region runs past its sequence. A length of zero or less matches without reading anything.
      int index2 = start;
      int tmpLen = length;
      while (tmpLen-- > 0) {
        // 获取当前操作字符
        char c1 = cs1.charAt(index1++);
        char c2 = substring.charAt(index2++);
        //如果2个字符一样,跳过后面的判断流程
        if (c1 == c2) {
          continue;
        }
        //不考虑大小写，但是当前2个字符还是不一样，说明匹配失败.(无需再匹配后续字符)
        if (!ignoreCase) {
          return false;
        }
        // 如果2个字符转大写后还不同,那么似乎可以认为c1与c2在不同种类的字符. 匹配失败.
        if (Character.toUpperCase(c1) != Character.toUpperCase(c2) && Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
          return false;
        }
      }
    }
    // 如果所有的都可以匹配 ，则返回true
    return true;
  }

}
