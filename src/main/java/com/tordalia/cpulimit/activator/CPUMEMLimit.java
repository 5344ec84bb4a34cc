/*
 * Enables the kernel CPU and memory limit on its own thread by writing "1" to a proc file; the
 * activator joins this thread before writing "0" to the same file.
 */
package com.tordalia.cpulimit.activator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.osgi.framework.BundleContext;

public class CPUMEMLimit extends Thread {
    private volatile boolean running_state = false;
	private final BundleContext context;

	public CPUMEMLimit(BundleContext context) {
		this.context = context;
	}
	
	/**
	 * Prints only when the low four bits are nonzero, so level 0x10 stays silent and 0x11 prints.
	 */
	private static void DumpDebugLog(long Debug_level, String Debug_Log) {
		if ((Debug_level & 0x0F) > 0) {
			System.out.println(Debug_Log);
		}
	}
    private static long getPID() {
        String processName =
            java.lang.management.ManagementFactory.getRuntimeMXBean().getName();
        // Takes the text before the first "@" in the runtime name; parseLong throws if that text
        // is not a number.
        return Long.parseLong(processName.split("@")[0]);
    }
	@Override
	public void run() {
		System.out.println("Got JAVA Thread CPULIMIT");

		try {

			writeFile("1" , "/proc/rtk_cmcc_cpu_mem_limit/limit_enable");
            running_state = false;
		}
		catch (Exception e) {
			e.printStackTrace();
            running_state = false;
		}
	}
	public static void writeFile(String str, String file_name) throws IOException {
        BufferedWriter out = new BufferedWriter(new FileWriter(file_name));
        try {
            out.write(str);
            out.flush();
        } finally {
            out.close();
        }
    }
}
