package app.ui.emotion;

import com.youzan.mobile.zaninput.Emotion;

/**
 * Array order is display order in this category's tab. The list holds 115 entries; at 20 emotions
 * per page plus the delete cell, that makes 6 pages, the last holding 15 emotions, 5 blank cells
 * and the delete key. Code points above U+FFFF need fromInt, because they do not fit in one Java
 * char, while the symbols in the U+2xxx range fit in one char and go through fromChar. After paw
 * prints the list continues with plants, sky and weather symbols, all still shown under this tab.
 * Inserting or removing an entry shifts every later emotion to a different page and cell.
 */
public class AnimalEmotions {

    /**
     * Emotions for animal category.
     */
    public static final Emotion[] emotions = {
            Emotion.fromInt(0x1F436), //dog face
            Emotion.fromInt(0x1F43A), //wolf face
            Emotion.fromInt(0x1F431), //cat face
            Emotion.fromInt(0x1F42D), //mouse face
            Emotion.fromInt(0x1F439), //hamster face
            Emotion.fromInt(0x1F430), //rabbit face
            Emotion.fromInt(0x1F438), //frog face
            Emotion.fromInt(0x1F42F), //tiger face
            Emotion.fromInt(0x1F428), //koala
            Emotion.fromInt(0x1F43B), //bear face
            Emotion.fromInt(0x1F437), //pig face
            Emotion.fromInt(0x1F42E), //cow face
            Emotion.fromInt(0x1F417), //Boar
            Emotion.fromInt(0x1F435), //monkey face
            Emotion.fromInt(0x1F412), //monkey
            Emotion.fromInt(0x1F434), //horse face
            Emotion.fromInt(0x1F411), //sheep
            Emotion.fromInt(0x1F418), //Elephant
            Emotion.fromInt(0x1F43C), //Panda face
            Emotion.fromInt(0x1F427), //penguin
            Emotion.fromInt(0x1F426), //bird
            Emotion.fromInt(0x1F424), //baby chick
            Emotion.fromInt(0x1F425), //front-facing baby chick
            Emotion.fromInt(0x1F423), //hatching chick
            Emotion.fromInt(0x1F414), //chicken
            Emotion.fromInt(0x1F40D), //snake
            Emotion.fromInt(0x1F422), //turtle
            Emotion.fromInt(0x1F41B), //bug
            Emotion.fromInt(0x1F41D), //honeybee
            Emotion.fromInt(0x1F41C), //ant
            Emotion.fromInt(0x1F41E), //lady beetle
            Emotion.fromInt(0x1F40C), //snail
            Emotion.fromInt(0x1F419), //octopus
            Emotion.fromInt(0x1F41A), //spiral shell
            Emotion.fromInt(0x1F420), //tropical fish
            Emotion.fromInt(0x1F41F), //fish
            Emotion.fromInt(0x1F42C), //dolphin
            Emotion.fromInt(0x1F433), //spouting whale
            Emotion.fromInt(0x1F40B), //whale
            Emotion.fromInt(0x1F404), //cow
            Emotion.fromInt(0x1F40F), //ram
            Emotion.fromInt(0x1F400), //rat
            Emotion.fromInt(0x1F403), //water buffalo
            Emotion.fromInt(0x1F405), //tiger
            Emotion.fromInt(0x1F407), //rabbit
            Emotion.fromInt(0x1F409), //dragon
            Emotion.fromInt(0x1F40E), //horse
            Emotion.fromInt(0x1F410), //goat
            Emotion.fromInt(0x1F413), //rooster
            Emotion.fromInt(0x1F415), //dog
            Emotion.fromInt(0x1F416), //pig
            Emotion.fromInt(0x1F401), //mouse
            Emotion.fromInt(0x1F402), //ox
            Emotion.fromInt(0x1F432), //dragon face
            Emotion.fromInt(0x1F421), //blowfish
            Emotion.fromInt(0x1F40A), //crocodile
            Emotion.fromInt(0x1F42B), //bactrian camel
            Emotion.fromInt(0x1F42A), //dromedary camel
            Emotion.fromInt(0x1F406), //leopard
            Emotion.fromInt(0x1F408), //cat
            Emotion.fromInt(0x1F429), //poodle
            Emotion.fromInt(0x1F43E), //paw prints

            Emotion.fromInt(0x1F490), //bouquet
            Emotion.fromInt(0x1F338), //cherry blossom
            Emotion.fromInt(0x1F337), //tulip
            Emotion.fromInt(0x1F340), //four leaf clover
            Emotion.fromInt(0x1F339), //rose
            Emotion.fromInt(0x1F33B), //sunflower
            Emotion.fromInt(0x1F33A), //hibiscus
            Emotion.fromInt(0x1F341), //maple leaf
            Emotion.fromInt(0x1F343), //leaf fluttering in wind
            Emotion.fromInt(0x1F342), //fallen leaf
            Emotion.fromInt(0x1F33F), //herb
            Emotion.fromInt(0x1F33E), //ear of rice
            Emotion.fromInt(0x1F344), //mushroom
            Emotion.fromInt(0x1F335), //cactus
            Emotion.fromInt(0x1F334), //palm tree
            Emotion.fromInt(0x1F332), //evergreen tree
            Emotion.fromInt(0x1F333), //deciduous tree
            Emotion.fromInt(0x1F330), //chestnut
            Emotion.fromInt(0x1F331), //seedling
            Emotion.fromInt(0x1F33C), //blossom
            Emotion.fromInt(0x1F310), //globe with meridians
            Emotion.fromInt(0x1F31E), //sun with face
            Emotion.fromInt(0x1F31D), //full moon with face
            Emotion.fromInt(0x1F31A), //new moon with face
            Emotion.fromInt(0x1F311), //new moon
            Emotion.fromInt(0x1F312), //waxing crescent moon
            Emotion.fromInt(0x1F313), //first quarter moon
            Emotion.fromInt(0x1F314), //waxing gibbous moon
            Emotion.fromInt(0x1F315), //full moon
            Emotion.fromInt(0x1F316), //waning gibbous moon
            Emotion.fromInt(0x1F317), //last quarter moon
            Emotion.fromInt(0x1F318), //waning crescent moon
            Emotion.fromInt(0x1F31C), //last quarter moon with face
            Emotion.fromInt(0x1F31B), //first quarter moon with face
            Emotion.fromInt(0x1F319), //crescent moon
            Emotion.fromInt(0x1F30D), //earth globe europe-africa
            Emotion.fromInt(0x1F30E), //earth globe americas
            Emotion.fromInt(0x1F30F), //earth globe asia-australia
            Emotion.fromInt(0x1F30B), //volcano
            Emotion.fromInt(0x1F30C), //milky way
            Emotion.fromInt(0x1F320), //shooting star
            Emotion.fromChar('\u2b50'), //star
            Emotion.fromChar('\u2600'), //sun
            Emotion.fromChar('\u26c5'), //sun behind cloud
            Emotion.fromChar('\u2601'), //cloud
            Emotion.fromChar('\u26a1'), //high voltage
            Emotion.fromChar('\u2614'), //umbrella with rain drops
            Emotion.fromChar('\u2744'), //snowflake
            Emotion.fromChar('\u26c4'), //snowman without snow
            Emotion.fromInt(0x1F300), //cyclone
            Emotion.fromInt(0x1F301), //foggy
            Emotion.fromInt(0x1F308), //rainbow
            Emotion.fromInt(0x1F30A)  //water wave

    };
}
