// Stand-in for an online speech SDK's exception org.a.b.b: the API key or voice is not accepted.
package org.a.b;

public class b extends Exception {
}
