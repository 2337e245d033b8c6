/*
 * Holds sign-in state in mutable static fields that any class reads or changes directly, with no
 * synchronisation.
 */
package com.seltevo.bss.viettelpos.v2.commons;

import com.seltevo.bss.viettelpos.v2.main.object.Staff;

/**
 * What the sign-in leaves for the rest of the app: the gateway token sent with every request,
 * the signed-in user and the language the requests are made in.
 */
public class Session {
    public static String token = "";
    public static String userName = "";
    /**
     * "es" until the sign-in sets another language.
     */
    public static String codeLanguage = "es";
    /**
     * Null until a sign-in sets it, so readers must expect null.
     */
    public static Staff loginUser;
    public static boolean IS_DIRECTOR = false;
    /** True when the user signed in has no staff account behind it. */
    public static boolean isNoAccount = false;
}
