// Stand-in for the JD2XX library (the Java binding of FTDI's D2XX driver) and the EmenTool
// USB dongle: not the real library. Behind the dongle is the simulated C2-20 in SimulatedC220.
package jd2xx;

import java.io.IOException;

public class JD2XX {

	/** The descriptions of the FTDI devices plugged in; a test may plug in none. */
	public static Object[] descriptions = {"EmenTool"};

	/** The C2-20 controller behind the dongle; null when none answers. */
	public static SimulatedC220 c220 = new SimulatedC220();

	private boolean opened = false;
	private int baudRate = 0;

	public Object[] listDevicesByDescription() throws IOException {
		return descriptions.clone();
	}

	public void open(int index) throws IOException {
		if (index < 0 || index >= descriptions.length) throw new IOException("No device " + index);
		opened = true;
		if (c220 != null) c220.reconnect();
	}

	public void setBaudRate(int baudRate) throws IOException {
		port();
		this.baudRate = baudRate;
	}

	/**
	 * Data bits, stop bits and parity are ignored here; the real library sets them on the device.
	 */
	public void setDataCharacteristics(int dataBits, int stopBits, int parity) throws IOException {
		port();
	}

	public void setFlowControl(int mode, int xon, int xoff) throws IOException {
		port();
	}

	public void setTimeouts(int readTimeout, int writeTimeout) throws IOException {
		port();
	}

	public void write(int b) throws IOException {
		port();
		if (c220 != null) c220.receive(b & 0xFF, baudRate);
	}

	/** The next byte the controller has answered, or -1 when there is none. */
	public int read() throws IOException {
		port();
		return c220 == null ? -1 : c220.answer();
	}

	public void close() throws IOException {
		port();
		opened = false;
	}

	private void port() throws IOException {
		if (!opened) throw new IOException("Device not opened");
	}
}
