package brivozo;

/**
 * Marks the activity that hosts the front session grid; FrontTVGridFragment keeps its host under
 * this type while attached.
 */
public interface SessionGridListener {
}
