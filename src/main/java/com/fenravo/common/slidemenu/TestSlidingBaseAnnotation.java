/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.fenravo.common.slidemenu;

public class TestSlidingBaseAnnotation 
{
}
