// Stand-in for an online speech SDK's exception org.a.b.c: the service cannot be reached.
package org.a.b;

public class c extends Exception {
}
