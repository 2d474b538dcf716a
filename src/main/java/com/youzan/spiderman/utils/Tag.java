package com.youzan.spiderman.utils;

/**
 * Declares no fields or methods; it exists only as a type.
 */
public class Tag {

}
