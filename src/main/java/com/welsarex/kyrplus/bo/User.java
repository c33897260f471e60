package com.welsarex.kyrplus.bo;

/**
 * The logged-in user that Application holds.
 */
public class User {

}
