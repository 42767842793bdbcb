/*
 * Declares an empty public class with no fields or methods.
 */
package com.work.signin.utils;

public class Val {

}
