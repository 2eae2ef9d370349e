// Stand-in for the JD2XX library's output stream type: SerialCom only declares a field of it.
package jd2xx;

public class JD2XXOutputStream {
}
