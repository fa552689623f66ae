package com.vivo.vs.bean;

/**
 * Empty class with no fields or methods.
 */
public class HomePageBean{
}
