/*
 * Stand-in for the HTTP library's cancel exception (org.a.b.a_2.c).
 */
package org.a.b.a_2;

public class c extends RuntimeException {
}
