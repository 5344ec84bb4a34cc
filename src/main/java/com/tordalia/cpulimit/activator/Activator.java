package com.tordalia.cpulimit.activator;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    private BundleContext bc;
    private CPUMEMLimit shell = null;

    @Override
    public void start(BundleContext bc) throws Exception {
        this.bc = bc;
        shell = new CPUMEMLimit(bc);
        shell.start();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // Writing "0" switches the limit off again. The matching "1" is written by the CPUMEMLimit
        // thread launched in start, so stop waits for that thread first.
        shell.join();
        writeFile("0" , "/proc/rtk_cmcc_cpu_mem_limit/limit_enable");
        System.out.println("RTK_CMCC_CPU_MEM_LIMIT Stop!!");
    }
    /**
     * Replaces the file's contents with str. An IOException from opening, writing or closing
     * reaches the caller.
     */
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
