/*
 * Empty class with no fields or methods of its own.
 */
package com.youzan.spiderman.b;

public class BaseCacheTask
{
}
