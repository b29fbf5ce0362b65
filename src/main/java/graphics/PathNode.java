package graphics;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * One command of an SVG path string (AppUtil.parsePathSegments): the command letter and its
 * numbers.
 */
public final class PathNode {
    public final char type;
    public final float[] params;

    public PathNode(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    public PathNode(PathNode source) {
        this.type = source.type;
        this.params = source.params.clone();
    }

    /**
     * Adds the commands of nodes to path, drawn by androidx's PathParser.
     */
    public static void toPath(PathNode[] nodes, Path path) {
        StringBuilder pathData = new StringBuilder();
        for (PathNode node : nodes) {
            pathData.append(node.type);
            for (float param : node.params) {
                pathData.append(' ').append(param);
            }
        }
        PathParser.PathDataNode.nodesToPath(PathParser.createNodesFromPathData(pathData.toString()), path);
    }
}
