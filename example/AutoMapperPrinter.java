/*
 * Prints, in each processing round but the last, the adapter-mapper generator class that
 * AdapterMapperGeneratorFactory picks for the componentModel option. For each root class it then
 * prints either a note that the class has no @AutoMapper or the values AutoMapperGem reads from
 * it. It runs over every annotation type and never claims any, so other processors still see them.
 */
import io.github.linpeilie.processor.AdapterMapperGeneratorFactory;
import io.github.linpeilie.processor.gem.AutoMapperGem;
import java.util.Set;
import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedOptions;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.TypeElement;

/**
 * Example processor: prints what AutoMapperGem reads on each class javac hands it, and the
 * adapter-mapper generator chosen for the componentModel option.
 */
@SupportedAnnotationTypes("*")
@SupportedOptions("componentModel")
public class AutoMapperPrinter extends AbstractProcessor {

  @Override
  public SourceVersion getSupportedSourceVersion() {
    return SourceVersion.latestSupported();
  }

  @Override
  public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment round) {
    // The final round has no new root classes, and stopping here keeps the generator line from
    // printing one more time.
    if (round.processingOver()) {
      return false;
    }
    String componentModel = processingEnv.getOptions().get("componentModel");
    System.out.println("componentModel " + componentModel + ": "
        + AdapterMapperGeneratorFactory.instance(componentModel).getClass().getName());
    for (Element element : round.getRootElements()) {
      // A null gem means the class carries no @AutoMapper; with the Car sample, CarDto takes this
      // path.
      AutoMapperGem gem = AutoMapperGem.instanceOn(element);
      if (gem == null) {
        System.out.println(element + ": no @AutoMapper");
        continue;
      }
      // Unwritten elements still give their declared defaults, so convertGenerate prints true for
      // Car. Enum elements come back as constant names, such as ERROR.
      System.out.println(element + ": target " + gem.target().get()
          + ", uses " + gem.uses().get()
          + ", reverseConvertGenerate " + gem.reverseConvertGenerate().get()
          + ", unmappedTargetPolicy " + gem.unmappedTargetPolicy().get()
          + ", convertGenerate (default) " + gem.convertGenerate().get()
          + ", valid " + gem.isValid());
    }
    return false;
  }
}
