// Stand-in for an online speech SDK's exception org.a.b.a: the service is busy.
package org.a.b;

public class a extends Exception {
}
