// Stand-in for the JD2XX library's input stream type: SerialCom only declares a field of it.
package jd2xx;

public class JD2XXInputStream {
}
