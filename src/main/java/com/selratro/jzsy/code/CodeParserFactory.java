package com.selratro.jzsy.code;

/**
 * Stand-in for the code parser of the jzsy SDK, which is not in the repo: the layout of its codes
 * is unknown, so every code counts as one that cannot be parsed (null), which callers treat as
 * not verified.
 */
public class CodeParserFactory {
    public static CodeInfo parseCode(String code) {
        return null;
    }
}
