/*
 * Empty class with no fields or methods; it only declares a type.
 */
package com.vivo.vs.bean;

public class DiplomaBean {
}
