/*
 * An unchecked exception type with no members of its own, caught as IllegalArgumentException.
 */
package com.vivo.vs.imlibwrapper.imlib;

public class AnnotationNotFoundExceptionWrapper extends IllegalArgumentException
{
	
}
