/*
 * Unchecked exception that KenBurnsTransform throws when its start and end rectangles differ in
 * aspect ratio.
 */
package app.kenburns;

public class AspectRatioException extends RuntimeException {
    public AspectRatioException() {
        super("Can't perform Ken Burns effect on rects with distinct aspect ratios!");
    }
}
