package net.dortevo.xctool;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Start-up configuration of the engine built by XCDeam.init: storage paths, pipe and processor
 * counts, audio and video feature pairs.
 */
public final class DeamConfig {
    public String rootfsPath = "";
    public String cachePath = "";
    public int audProvPipe;
    public int audConsPipe;
    public int vidProvPipe;
    public int vidConsPipe;
    public int audProvProc0;
    public int audConsProc0;
    public int vidProvProc0;
    public int vidConsProc0;
    public int audProvProc1;
    public int audConsProc1;
    public int vidProvProc1;
    public int vidConsProc1;
    public ArrayList<Pair<Integer, Integer>> audioFeatures = new ArrayList<>();
    public ArrayList<Pair<Integer, Integer>> videoFeatures = new ArrayList<>();
}
